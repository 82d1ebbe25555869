/*
 * An id and name pair for one subject, as listed per class in RecordClassModel.subjectVOList.
 */
package com.lorbera.micro.model;

import java.io.Serializable;

/**
 * 录课科目
 */
public class RecordSubjectModel implements Serializable {

    private String subjectId;
    private String subjectName;

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
