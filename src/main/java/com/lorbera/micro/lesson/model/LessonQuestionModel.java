/*
 * One question in a lesson's Q&A list: who asked it and when, its text and chapter, the asker's
 * rank level, the answer count, close and remark flags, and an optional teacher remark object.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 课程问答
 */
public class LessonQuestionModel implements Serializable {

    private String id;
    private String studentName;
    private String studentImage;
    private String createdOn;
    private String text;
    private String chapterName;
    private int rankLevel;
    /**
     * Kept as a string, so code that changes the count must pass its text form, for example "3".
     */
    private String answerPeopleNumber;
    private String if_close;
    private String if_remarkOn;
    private DynamicRemarkOnVO dynamicRemarkOnVO;

    public String getId() {
        return id;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentImage() {
        return studentImage;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getText() {
        return text;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getRankLevel() {
        return rankLevel;
    }

    public String getAnswerPeopleNumber() {
        return answerPeopleNumber;
    }

    /**
     * answerPeopleNumber, if_close and if_remarkOn are the only fields with setters, so they are
     * the ones a screen can change after loading.
     */
    public void setAnswerPeopleNumber(String answerPeopleNumber) {
        this.answerPeopleNumber = answerPeopleNumber;
    }

    public String getIf_close() {
        return if_close;
    }

    public void setIf_close(String if_close) {
        this.if_close = if_close;
    }

    public String getIf_remarkOn() {
        return if_remarkOn;
    }

    public void setIf_remarkOn(String if_remarkOn) {
        this.if_remarkOn = if_remarkOn;
    }

    public DynamicRemarkOnVO getDynamicRemarkOnVO() {
        return dynamicRemarkOnVO;
    }
}
