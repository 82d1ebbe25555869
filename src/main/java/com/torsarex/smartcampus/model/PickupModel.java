/*
 * Serializable pickup request as returned by the pickup list calls. It is mostly read-only: only
 * applyState, relayPicEd and open have setters, so a screen can change these three in place
 * without fetching the request again. getStatusStr is static and maps a state value to the text
 * that is shown.
 */
package com.torsarex.smartcampus.model;

import java.io.Serializable;

/**
 * 接送申请
 */
public class PickupModel implements Serializable {

    private String id;
    private String studentName;
    private String relation;
    private String relayDate;
    /**
     * getStatusStr compares this with 2; for example 2 gives the completed text, while the default
     * 0, 1 or any other value gives the waiting text.
     */
    private int applyState;
    private String content;
    private String createdOn;
    private String teacherName;
    private String updatedOn;
    private String relayPicSt;
    /**
     * Same field name that ApiPickup.updateAgentRelayListById sends; setRelayPicEd lets a caller
     * mirror a saved photo locally.
     */
    private String relayPicEd;
    private boolean open;

    public String getId() {
        return id;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getRelation() {
        return relation;
    }

    public String getRelayDate() {
        return relayDate;
    }

    public int getApplyState() {
        return applyState;
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public String getRelayPicSt() {
        return relayPicSt;
    }

    public String getRelayPicEd() {
        return relayPicEd;
    }

    public void setRelayPicEd(String relayPicEd) {
        this.relayPicEd = relayPicEd;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
    /**
     * 接送状态文字：2 为已完成（已上传接送照片），其余为待接送
     */
    public static String getStatusStr(int applyState) {
        return applyState == 2 ? "已完成" : "待接送";
    }
}
