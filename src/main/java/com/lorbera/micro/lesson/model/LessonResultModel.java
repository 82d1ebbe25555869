/*
 * One page of lessons in datas, plus total, an int that stays 0 when the data leaves it out.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 微课分页结果
 */
public class LessonResultModel implements Serializable {

    private List<LessonModel> datas;
    private int total;

    public List<LessonModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
