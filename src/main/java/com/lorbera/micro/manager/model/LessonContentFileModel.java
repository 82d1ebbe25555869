/*
 * Serializable holder for one attachment's name, path, size and type, all kept as strings with
 * plain getters and setters.
 */
package com.lorbera.micro.manager.model;

import java.io.Serializable;

/**
 * 课程内容的附件
 */
public class LessonContentFileModel implements Serializable {

    private String file_name;
    private String file_path;
    /**
     * The size is a string, so its formatting and units come from whatever filled it; nothing here
     * parses it.
     */
    private String file_size;
    private String file_type;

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

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }
}
