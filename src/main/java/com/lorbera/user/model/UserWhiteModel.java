/*
 * Holds the visibility state read by ApiFamilySchool.getUserWhite; it defaults to 0 when unset.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 用户可见状态
 */
public class UserWhiteModel implements Serializable {

    private int state;

    public int getState() {
        return state;
    }
}
