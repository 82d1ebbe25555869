/*
 * A class that can be recorded: its stream play_url, push-flow status, serial number and the
 * subjects open for recording in subjectVOList. Every field is read-only through getters.
 */
package com.lorbera.micro.model;

import java.io.Serializable;
import java.util.List;

/**
 * 可录课的班级
 */
public class RecordClassModel implements Serializable {

    private String clazzId;
    private String clazzName;
    private String play_url;
    private int pushflowStatus;
    private String serialNumber;
    /**
     * Returned as stored, so it can be null when no subjects were supplied.
     */
    private List<RecordSubjectModel> subjectVOList;

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public String getPlay_url() {
        return play_url;
    }

    public int getPushflowStatus() {
        return pushflowStatus;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public List<RecordSubjectModel> getSubjectVOList() {
        return subjectVOList;
    }
}
