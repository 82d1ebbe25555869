/*
 * Read-only state of a clip job: a status code plus the resulting file's name, URL and duration.
 */
package com.lorbera.micro.model;

import java.io.Serializable;

/**
 * 剪辑任务状态
 */
public class VideoClipStatusModel implements Serializable {

    private int status;
    private String name;
    private String fileUrl;
    private long duration;

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public long getDuration() {
        return duration;
    }
}
