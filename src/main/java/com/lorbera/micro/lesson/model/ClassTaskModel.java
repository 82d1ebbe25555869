/*
 * Serializable, read-only record of a class id, a class name and a grade id, all kept as strings.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 可布置任务的班级
 */
public class ClassTaskModel implements Serializable {

    private String clazzId;
    private String clazzName;
    private String gradeId;

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public String getGradeId() {
        return gradeId;
    }
}
