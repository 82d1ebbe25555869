/*
 * Read-only class record with string ids for the class, its grade and its head teacher; with no
 * setters, its values arrive already populated.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 教师所在班级
 */
public class ClazzModel implements Serializable {

    private String clazzId;
    private String clazzName;
    private String gradeId;
    private String headTeacherId;

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getHeadTeacherId() {
        return headTeacherId;
    }
}
