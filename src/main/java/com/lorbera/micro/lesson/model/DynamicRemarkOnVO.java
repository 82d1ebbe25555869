/*
 * Serializable, read-only remark: text, images in one string, a voice reference with its duration
 * as text, and a list of RankStudentVO.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 问答点评：点评文字、图片（逗号分隔）、语音及时长、排名学生
 */
public class DynamicRemarkOnVO implements Serializable {

    private String remarkOn;
    /**
     * Kept as one string, so callers split it, for example with StringUtils.stringToArrayList, to
     * get the single images.
     */
    private String images;
    private String voice;
    private String voiceTime;
    private List<RankStudentVO> rankStudent;

    public String getRemarkOn() {
        return remarkOn;
    }

    public String getImages() {
        return images;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public List<RankStudentVO> getRankStudent() {
        return rankStudent;
    }
}
