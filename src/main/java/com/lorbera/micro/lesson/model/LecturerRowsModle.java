/*
 * Holds one list of lessons under rows, read through getRows; it stays null when the data carries
 * no list.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 讲师的微课列表
 */
public class LecturerRowsModle implements Serializable {

    private List<LessonModel> rows;

    public List<LessonModel> getRows() {
        return rows;
    }
}
