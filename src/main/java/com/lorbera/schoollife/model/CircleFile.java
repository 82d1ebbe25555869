/*
 * Describes the attachment of a circle post by name, path, byte size and pixel size;
 * ExcellentHomeworkAdapter shows its video button whenever a post's file is non-null.
 */
package com.lorbera.schoollife.model;

import java.io.Serializable;

/**
 * 发布动态的附件
 */
public class CircleFile implements Serializable {

    private String file_name;
    private String file_path;
    /**
     * file_size is a long, so sizes above the int range of about 2 GB still fit; width and height
     * stay ints.
     */
    private long file_size;
    private int file_width;
    private int file_height;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public int getFile_width() {
        return file_width;
    }

    public void setFile_width(int file_width) {
        this.file_width = file_width;
    }

    public int getFile_height() {
        return file_height;
    }

    public void setFile_height(int file_height) {
        this.file_height = file_height;
    }
}
