/*
 * Serializable data for one content video. The fields that change during upload have setters; the
 * id and the cover image can only be read.
 */
package com.lorbera.micro.manager.model;

import java.io.Serializable;

/**
 * 课程内容的视频；videoProgress：-1 准备上传，0 到 99 上传中，100 上传完成
 */
public class LessonContentVideoModel implements Serializable {

    private String id;
    private String name;
    private String videoImage;
    private String videoUrl;
    /**
     * videoTime is a long, and no unit is fixed here.
     */
    private long videoTime;
    /**
     * A new instance starts at 0, which is in the uploading range, until setVideoProgress is
     * called.
     */
    private int videoProgress;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public int getVideoProgress() {
        return videoProgress;
    }

    public void setVideoProgress(int videoProgress) {
        this.videoProgress = videoProgress;
    }
}
