/*
 * One lesson order held as plain strings: order code, student name, purchase type and purchase
 * time. Each is read-only and null when absent from the data.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 微课订单
 */
public class LessonOrderModel implements Serializable {

    private String orderCode;
    private String studentName;
    private String buyType;
    private String buyTime;

    public String getOrderCode() {
        return orderCode;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getBuyType() {
        return buyType;
    }

    public String getBuyTime() {
        return buyTime;
    }
}
