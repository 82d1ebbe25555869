/*
 * Holds a video URL and a subtitle data string; FileSelectActivity gets one from a lookup call and
 * plays the URL from getVideoUrl.
 */
package com.lorbera.micro.model;

public class VideoClipModel {

    /**
     * 视频地址
     */
    private String videoUrl;

    /**
     * 字幕数据
     */
    private String subtitleJson;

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
