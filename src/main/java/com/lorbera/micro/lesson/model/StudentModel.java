/*
 * A class student with a string id, name and image, and an int rank level that reads 0 when
 * absent; all fields are read-only.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 班级学生
 */
public class StudentModel implements Serializable {

    private String id;
    private String name;
    private String image;
    private int rankLevel;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getRankLevel() {
        return rankLevel;
    }
}
