/*
 * One attachment for a re-assigned task, with name, path, size and type all as strings. Unlike the
 * file beans in TaskDetailsMoudel, it uses camel-case names and has setters, so it can be built
 * and filled one field at a time.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 二次布置任务的附件
 */
public class SecondAssignFileListBean implements Serializable {

    private String fileName;
    private String filePath;
    private String fileSize;
    private String fileType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
