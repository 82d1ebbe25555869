/*
 * Plain holder pairing a video URL with its subtitle data, kept as an undecoded JSON string. It
 * does not implement Parcelable, so it cannot go into a Parcel as is.
 */
package com.lorbera.micro.lesson.model;

public class MicroUrlModel {

    /**
     * subtitleJson : json格式的字幕数据
     * videoUrl : 视频路径(url)
     */

    private String subtitleJson;
    private String videoUrl;

    public String getSubtitleJson() {
        return subtitleJson;
    }

    public void setSubtitleJson(String subtitleJson) {
        this.subtitleJson = subtitleJson;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
