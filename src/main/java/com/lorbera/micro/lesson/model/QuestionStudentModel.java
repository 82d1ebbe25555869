/*
 * A student who can be remarked on, with a string id, name and image URL, each null when absent.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 可点评的学生
 */
public class QuestionStudentModel implements Serializable {

    private String studentId;
    private String name;
    private String imageUrl;

    public String getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
