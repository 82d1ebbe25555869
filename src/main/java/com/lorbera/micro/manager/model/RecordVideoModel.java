/*
 * A serializable, read-only record of one cloud video: with only getters its values come from
 * outside, and being Serializable lets CloudVideoSelectActivity return it in an Intent extra.
 */
package com.lorbera.micro.manager.model;

import java.io.Serializable;

/**
 * 录课视频
 */
public class RecordVideoModel implements Serializable {

    private String name;
    private String fileUrl;
    private long duration;
    private String fileSize;

    public String getName() {
        return name;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public long getDuration() {
        return duration;
    }

    public String getFileSize() {
        return fileSize;
    }
}
