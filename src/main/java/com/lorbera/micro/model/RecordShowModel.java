/*
 * A kept segment in seconds. VideoClipAdapter counts an overlap only when start < end, so a
 * segment whose start equals its end keeps nothing.
 */
package com.lorbera.micro.model;

import java.io.Serializable;

/**
 * 剪辑后保留播放的一段（秒）
 */
public class RecordShowModel implements Serializable {

    private int startTime;
    private int endTime;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
