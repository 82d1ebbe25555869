/*
 * A student shown as a subject representative: id, name and image URL, plus a rank level as an int
 * and its display name as a string.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 课代表
 */
public class MicroStudentVO implements Serializable {

    private String studentId;
    private String name;
    private String imageUrl;
    private int rankLevel;
    private String rankName;

    public String getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getRankLevel() {
        return rankLevel;
    }

    public String getRankName() {
        return rankName;
    }
}
