/*
 * Serializable holder for one attendance reminder: a week value, a minute count and an array of
 * time strings. It is filled through setters and read through getters with no checks, and the
 * array is kept by reference.
 */
package com.torsarex.smartcampus.model;

import java.io.Serializable;

/**
 * 考勤提醒：星期、提前分钟数与提醒时间
 */
public class AttendanceRemindModel implements Serializable {

    private int week;
    private int min;
    private String[] times;

    public void setWeek(int week) {
        this.week = week;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setTimes(String[] times) {
        this.times = times;
    }

    public int getWeek() {
        return week;
    }

    public int getMin() {
        return min;
    }

    public String[] getTimes() {
        return times;
    }
}
