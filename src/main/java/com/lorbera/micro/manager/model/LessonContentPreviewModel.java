/*
 * Serializable, read-only holder for a preview's id, its publish flag and its videos, using the
 * same video type as LessonContentModel.
 */
package com.lorbera.micro.manager.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程预习内容
 */
public class LessonContentPreviewModel implements Serializable {

    private String id;
    private int ifOnline;
    private List<LessonContentVideoModel> microlectureContentPreviewChildList;

    public String getId() {
        return id;
    }

    public int getIfOnline() {
        return ifOnline;
    }

    public List<LessonContentVideoModel> getMicrolectureContentPreviewChildList() {
        return microlectureContentPreviewChildList;
    }
}
