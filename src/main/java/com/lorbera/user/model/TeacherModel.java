/*
 * Read-only teacher entry with id, name, image address and subject name, all strings; with no
 * setters, its values arrive already populated.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 教师
 */
public class TeacherModel implements Serializable {

    private String teacherId;
    private String teacherName;
    private String imageUrl;
    private String subjectName;

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
