/*
 * Grade option inside a stage; checked is the only mutable field, toggled through setChecked,
 * while id and name stay read-only.
 */
package com.lorbera.user.model.directors;

import java.io.Serializable;

/**
 * 学段下的年级，可勾选
 */
public class MsgStageGradeModel implements Serializable {

    private String name;
    private String id;
    private boolean checked;

    public String getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }
}
