/*
 * Serializable, read-only record of a dynamic's id, its answer count kept as a string, and a close
 * flag.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 问答条目变化：回答人数与是否关闭
 */
public class ChangeItem implements Serializable {

    private String dynamicId;
    private String answerNum;
    private boolean close;

    public String getDynamicId() {
        return dynamicId;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public boolean isClose() {
        return close;
    }
}
