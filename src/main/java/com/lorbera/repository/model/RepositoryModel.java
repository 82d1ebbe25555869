/*
 * Holds one uploaded resource as the repository API returns it: id, title, type and its image
 * URLs.
 */
package com.lorbera.repository.model;

import java.io.Serializable;
import java.util.List;

/**
 * 已上传的资源
 */
public class RepositoryModel implements Serializable {

    private String id;
    private String title;
    private int type;
    private List<String> imageURLs;
    /**
     * check is the only field with a setter, so it is the one value a caller can change on a
     * loaded item.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * May be null or empty; RepositoryDetailActivity checks both before taking the first URL.
     */
    public List<String> getImageURLs() {
        return imageURLs;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
