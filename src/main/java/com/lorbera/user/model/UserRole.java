/*
 * Role entry in which current is the only mutable field, changed with setCurrent.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 用户角色
 */
public class UserRole implements Serializable {

    private String roleId;
    private String roleName;
    private String stageState;
    private boolean current;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getStageState() {
        return stageState;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
    /**
     * 角色id为空（null或空串）
     */
    public static boolean isEmptyRoleId(String roleId) {
        // The null check runs first, so length() is never called on null. For example, null and a
        // zero-length string both give true, while a single space gives false.
        return roleId == null || roleId.length() == 0;
    }
}
