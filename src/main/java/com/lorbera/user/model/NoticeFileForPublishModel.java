/*
 * Mutable attachment entry, built up through setters while a notice is composed. It holds both a
 * local path and a remote path, so one object can describe the file before and after upload.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 发布通知时附带的文件；local 为 true 时尚未上传
 */
public class NoticeFileForPublishModel implements Serializable {


    private String fileName;
    private String filePath;
    /**
     * Set separately from filePath; which of the two applies follows the local flag.
     */
    private String filePathLocal;
    private long fileSize;
    private boolean local;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePathLocal() {
        return filePathLocal;
    }

    public void setFilePathLocal(String filePathLocal) {
        this.filePathLocal = filePathLocal;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }
}
