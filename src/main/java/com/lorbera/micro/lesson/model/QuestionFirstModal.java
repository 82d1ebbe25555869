/*
 * One first-level reply. Besides the name and text on screen, its id and userId become the comment
 * id and recipient id when someone replies to it.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 发布的一级问答
 */
public class QuestionFirstModal implements Serializable {

    private String id;
    private String userId;
    private String userName;
    private String text;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getText() {
        return text;
    }
}
