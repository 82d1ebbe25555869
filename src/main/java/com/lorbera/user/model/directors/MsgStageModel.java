/*
 * A stage name with its grade options; the getter returns the list itself, so toggling a grade's
 * checked flag changes this model's entries.
 */
package com.lorbera.user.model.directors;

import java.io.Serializable;
import java.util.List;

/**
 * 学段及其年级
 */
public class MsgStageModel implements Serializable {

    private String name;
    private List<MsgStageGradeModel> gradeList;

    public List<MsgStageGradeModel> getGradeList() {
        return gradeList;
    }

    public String getName() {
        return name;
    }
}
