/*
 * A serializable lesson knowledge-point node: parentId points to the node above, level gives its
 * depth, and children holds the next level as more nodes of this class.
 */
package com.lorbera.micro.manager.model;

import java.io.Serializable;
import java.util.List;

/**
 * 知识点，children 为下一级
 */
public class LessonPointModel implements Serializable {

    private String id;
    private String parentId;
    private String name;
    private int level;
    /**
     * Never assigned inside this class, so it stays null unless filled from outside.
     */
    private List<LessonPointModel> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<LessonPointModel> getChildren() {
        return children;
    }
}
