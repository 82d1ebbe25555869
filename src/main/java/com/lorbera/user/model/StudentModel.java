/*
 * Read-only student entry: string id, name and image address, plus rankLevel as an int that
 * defaults to 0 when unset.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 班级学生
 */
public class StudentModel implements Serializable {

    private String studentId;
    private String studentName;
    private String studentImg;
    private int rankLevel;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentImg() {
        return studentImg;
    }

    public int getRankLevel() {
        return rankLevel;
    }
}
