package com.lorbera.micro.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 上传课程目录的单元
 */
public class LessonUploadDirModel implements Serializable {

    private String name;
    private List<LessonUploadDirChildModel> list;

    public String getName() {
        return name;
    }

    public List<LessonUploadDirChildModel> getList() {
        return list;
    }}
