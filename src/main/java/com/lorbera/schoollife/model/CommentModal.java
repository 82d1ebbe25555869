/*
 * Holds one first-level comment and its replies. ExcellentHomeworkAdapter shows it as
 * "firstName：text". On a tap it passes id and userId to onAddSecCommentClick, so the reply can be
 * aimed at this comment and its author.
 */
package com.lorbera.schoollife.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一级评论
 */
public class CommentModal implements Serializable {

    private String id;
    private String userId;
    private String firstName;
    private String text;
    /**
     * May be null; the adapter then shows the comment with no replies under it.
     */
    private List<CommentSecModal> commentSecondList;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getText() {
        return text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<CommentSecModal> getCommentSecondList() {
        return commentSecondList;
    }

    public void setCommentSecondList(List<CommentSecModal> commentSecondList) {
        this.commentSecondList = commentSecondList;
    }
}
