/*
 * Selectable class entry: id and name are fixed at construction, and only the checked flag can
 * change.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 可选班级
 */
public class ClassSelectModel implements Serializable {

    private String id;
    private String name;
    /**
     * Selection state; false until setChecked is called.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    public ClassSelectModel(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
