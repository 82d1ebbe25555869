/*
 * Answers role and school-stage questions by comparing ID strings with constants.
 */
package com.lorbera.user.utils;

import com.lorbera.user.model.UserRole;

/**
 * 角色判断
 */
public class RoleUtil {
    /** 任课教师的角色id */
    private static final String ROLE_TEACHER = "3";
    /** 学部：0 幼小 */
    private static final String STAGE_NURSERY = "0";

    /**
     * 领导角色：除任课教师（3）以外的角色；角色id为空时不是领导
     */
    public static boolean isLeader(String roleId) {
        // Example: "3" gives false, and any other non-empty ID gives true.
        return !UserRole.isEmptyRoleId(roleId) && !ROLE_TEACHER.equals(roleId);
    }

    /**
     * 幼小学部
     */
    public static boolean isNurserySchool(String stageState) {
        // Calling equals on the constant makes a null argument simply false.
        return STAGE_NURSERY.equals(stageState);
    }
}
