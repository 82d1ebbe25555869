/*
 * Serializable camera entry shown in the class live list and handed to the detail player when a
 * row is tapped. The cover is the only value that can be changed after parsing, through
 * setLiveCover.
 */
package com.torsarex.smartcampus.model;

import java.io.Serializable;

/**
 * 班级直播摄像头
 */
public class LookmeVideoModel implements Serializable {

    private String id;
    private String name;
    private String className;
    private String playUrl;
    private String liveCover;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getLiveCover() {
        return liveCover;
    }

    public void setLiveCover(String liveCover) {
        this.liveCover = liveCover;
    }
}
