/*
 * Question detail for the detail screen: id, title, text, asker name, an optional teacher remark
 * and the first-level replies. QuestionDetailActivity shows the remark line only when
 * dynamicRemarkOnVO is non-null, and it fills its list from commentList.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 问答详情：问题、教师点评和一级回复
 */
public class QuestionDetailModel implements Serializable {

    private String id;
    private String title;
    private String text;
    private String studentName;
    private DynamicRemarkOnVO dynamicRemarkOnVO;
    private List<QuestionFirstModal> commentList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getStudentName() {
        return studentName;
    }

    public DynamicRemarkOnVO getDynamicRemarkOnVO() {
        return dynamicRemarkOnVO;
    }

    public List<QuestionFirstModal> getCommentList() {
        return commentList;
    }
}
