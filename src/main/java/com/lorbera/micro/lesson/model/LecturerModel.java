/*
 * Serializable, read-only lecturer profile: name, image, subject, introduction and achievements as
 * strings, plus a nested LecturerRowsModle held in microList. Serializing it requires
 * LecturerRowsModle to be Serializable as well.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 讲师详情
 */
public class LecturerModel implements Serializable {

    private String teacherName;
    private String teacherImage;
    private String subjectName;
    private String teacherIntroduction;
    private String teacherAchievement;
    private LecturerRowsModle microList;

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherImage() {
        return teacherImage;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTeacherIntroduction() {
        return teacherIntroduction;
    }

    public String getTeacherAchievement() {
        return teacherAchievement;
    }

    public LecturerRowsModle getMicroList() {
        return microList;
    }
}
