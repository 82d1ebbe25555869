/*
 * One chapter in an uploaded directory. ifOnline and previewIfOnline are boxed Integers, so they
 * read as null rather than 0 when absent.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 上传课程目录的章节
 */
public class LessonUploadDirChildModel implements Serializable {

    private String id;
    private String name;
    private Integer ifOnline;
    private Integer previewIfOnline;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getIfOnline() {
        return ifOnline;
    }

    public Integer getPreviewIfOnline() {
        return previewIfOnline;
    }
}
