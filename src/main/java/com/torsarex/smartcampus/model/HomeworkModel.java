/*
 * Read-only, serializable homework record with no setters, so its fields are only filled from
 * outside, for example by reflection-based parsing. Type, finish flag and submit mode are plain
 * ints, so an absent value reads as 0. The two dates stay as unparsed strings.
 */
package com.torsarex.smartcampus.model;

import java.io.Serializable;

/**
 * 作业记录
 */
public class HomeworkModel implements Serializable {

    private String subject_name;
    private String arrange_title;
    private int arrange_type;
    private int if_finish;
    private int submit_mode;
    private String create_date;
    private String end_date;

    public String getSubject_name() {
        return subject_name;
    }

    public String getArrange_title() {
        return arrange_title;
    }

    public int getArrange_type() {
        return arrange_type;
    }

    public int getIf_finish() {
        return if_finish;
    }

    public int getSubmit_mode() {
        return submit_mode;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getEnd_date() {
        return end_date;
    }
}
