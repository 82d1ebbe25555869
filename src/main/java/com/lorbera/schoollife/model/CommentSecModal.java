/*
 * Holds one reply under a first-level comment; ExcellentHomeworkAdapter renders it as "fromName 回复
 * toName：text", for example "A 回复 B：ok".
 */
package com.lorbera.schoollife.model;

import java.io.Serializable;

/**
 * 二级评论（回复）
 */
public class CommentSecModal implements Serializable {

    private String fromName;
    private String toName;
    private String text;

    public String getFromName() {
        return fromName;
    }

    public String getToName() {
        return toName;
    }

    public String getText() {
        return text;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setText(String text) {
        this.text = text;
    }
}
