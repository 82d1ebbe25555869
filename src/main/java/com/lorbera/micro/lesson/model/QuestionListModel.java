/*
 * One page of LessonQuestionModel rows in datas, with an int total that defaults to 0.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 问答分页结果
 */
public class QuestionListModel implements Serializable {

    private List<LessonQuestionModel> datas;
    private int total;

    public List<LessonQuestionModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
