/*
 * Result of posting a first-level comment: the new comment's id plus the poster's user id and
 * name, exposed through getters only.
 */
package com.lorbera.schoollife.model;

import java.io.Serializable;

/**
 * 发表一级评论的结果
 */
public class FirstComment implements Serializable {

    private String commentId;
    private String firstUserId;
    private String userName;

    public String getCommentId() {
        return commentId;
    }

    public String getFirstUserId() {
        return firstUserId;
    }

    public String getUserName() {
        return userName;
    }
}
