/*
 * Serializable record of one viewing: an id, the seconds watched, a key for the viewing, and the
 * school and user ids.
 */
package com.torsarex.smartcampus.model;

import java.io.Serializable;

/**
 * 一次直播观看记录：摄像头、观看秒数与观看标识
 */
public class LookmeVideoPlayedModel implements Serializable {

    private String id;
    private Integer time;
    private String keyUUID;
    private String schoolId;
    private String realUserId;

    public String getId() {
        return id;
    }

    public Integer getTime() {
        return time;
    }

    public String getKeyUUID() {
        return keyUUID;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getRealUserId() {
        return realUserId;
    }
    /**
     * The constructor is the only place these values are set, since there are no setters; time is
     * boxed, so null is accepted.
     */
    public LookmeVideoPlayedModel(String id, Integer time, String keyUUID, String schoolId, String realUserId) {
        this.id = id;
        this.time = time;
        this.keyUUID = keyUUID;
        this.schoolId = schoolId;
        this.realUserId = realUserId;
    }
}
