/*
 * Read-only snapshot of the current recording: a status code and key, the stream play_url with its
 * push-flow status, the class and subject being recorded, a serial number and two time values.
 */
package com.lorbera.micro.model;

import java.io.Serializable;

/**
 * 当前录课状态
 */
public class RecordStatusModel implements Serializable {

    private int status;
    private String key;
    private String play_url;
    private int pushflowStatus;
    private String clazzId;
    private String clazzName;
    private String subjectId;
    private String serialNumber;
    /**
     * time and endTime are plain ints; their units are not stated in this class.
     */
    private int time;
    private int endTime;

    public int getStatus() {
        return status;
    }

    public String getKey() {
        return key;
    }

    public String getPlay_url() {
        return play_url;
    }

    public int getPushflowStatus() {
        return pushflowStatus;
    }

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getTime() {
        return time;
    }

    public int getEndTime() {
        return endTime;
    }
}
