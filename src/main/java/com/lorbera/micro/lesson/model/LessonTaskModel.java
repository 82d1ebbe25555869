/*
 * A lesson that can be given as a task: an int id, a name and a common subject id. Missing ints
 * read as 0.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 可布置任务的课程
 */
public class LessonTaskModel implements Serializable {

    private int id;
    private String name;
    private int commonSubjectId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCommonSubjectId() {
        return commonSubjectId;
    }
}
