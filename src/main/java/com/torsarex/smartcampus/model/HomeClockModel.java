/*
 * Read-only, serializable home-page attendance counts. There are no setters or constructor, so the
 * fields are only filled from outside, for example by reflection-based parsing. Each count is a
 * boxed Integer and is null when absent, so unboxing it can throw.
 */
package com.torsarex.smartcampus.model;

import java.io.Serializable;

/**
 * 首页考勤统计
 */
public class HomeClockModel implements Serializable {

    private Integer toSchoolTeacherCount;
    private Integer leaveTeacherCount;
    private Integer leaveApproveCount;
    private Integer clockApproveCount;
    private Integer updateTimeCount;

    public Integer getToSchoolTeacherCount() {
        return toSchoolTeacherCount;
    }

    public Integer getLeaveTeacherCount() {
        return leaveTeacherCount;
    }

    public Integer getLeaveApproveCount() {
        return leaveApproveCount;
    }

    public Integer getClockApproveCount() {
        return clockApproveCount;
    }

    public Integer getUpdateTimeCount() {
        return updateTimeCount;
    }
}
