/*
 * Serializable, read-only holder for an assigned task: text fields, class names, finish and
 * student counts, a submit flag, and four attachment lists of FileBean, each of which holds only a
 * file path. There is no constructor or setter, so values arrive only through code that sets
 * private fields, such as reflection-based deserialization.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 已布置的预习任务
 */
public class AssignTaskMoudel implements Serializable {

    private int id;
    private String title;
    private String clazzNames;
    private String createdOn;
    private String description;
    private int finishNumber;
    private int studentNumber;
    private int ifSubmit;
    /**
     * The attachment lists are null when never filled, so callers check before iterating.
     */
    private List<FileBean> imageList;
    private List<FileBean> videoList;
    private List<FileBean> voiceList;
    private List<FileBean> fileList;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getClazzNames() {
        return clazzNames;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getDescription() {
        return description;
    }

    public int getFinishNumber() {
        return finishNumber;
    }

    public int getStudentNumber() {
        return studentNumber;
    }

    public int getIfSubmit() {
        return ifSubmit;
    }

    public List<FileBean> getImageList() {
        return imageList;
    }

    public List<FileBean> getVideoList() {
        return videoList;
    }

    public List<FileBean> getVoiceList() {
        return voiceList;
    }

    public List<FileBean> getFileList() {
        return fileList;
    }
    /**
     * Serializable so that the outer object, which holds lists of it, can be serialized as a
     * whole.
     */
    public static class FileBean implements Serializable {

        private String file_path;

        public String getFile_path() {
            return file_path;
        }
    }
}
