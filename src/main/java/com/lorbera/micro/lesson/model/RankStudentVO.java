/*
 * A ranked student in a remark: string id, name and image, plus an int rank that reads 0 when the
 * data leaves it out.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 点评排名学生
 */
public class RankStudentVO implements Serializable {

    private String studentId;
    private String studentName;
    private String studentImage;
    private int rank;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentImage() {
        return studentImage;
    }

    public int getRank() {
        return rank;
    }
}
