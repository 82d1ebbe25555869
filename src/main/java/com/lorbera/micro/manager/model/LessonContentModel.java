/*
 * Serializable, read-only view of a lecture's content: its ids, a publish flag, and three lists
 * for knowledge points, attachments and videos. It has getters but no setters.
 */
package com.lorbera.micro.manager.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程正式内容
 */
public class LessonContentModel implements Serializable {

    private String id;
    private String microlectureId;
    private int ifOnline;
    private List<ContentKnowledgeVOList> contentKnowledgeVOList;
    private List<LessonContentFileModel> fileList;
    /**
     * The videos sit under microlectureContentChildList and use the same video type as the preview
     * model.
     */
    private List<LessonContentVideoModel> microlectureContentChildList;

    public String getId() {
        return id;
    }

    public String getMicrolectureId() {
        return microlectureId;
    }

    public int getIfOnline() {
        return ifOnline;
    }

    public List<ContentKnowledgeVOList> getContentKnowledgeVOList() {
        return contentKnowledgeVOList;
    }

    public List<LessonContentFileModel> getFileList() {
        return fileList;
    }

    public List<LessonContentVideoModel> getMicrolectureContentChildList() {
        return microlectureContentChildList;
    }
}
