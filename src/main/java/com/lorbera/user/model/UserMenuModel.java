/*
 * Serializable holder whose getHighList returns the stored menu-entry list itself, not a copy.
 */
package com.lorbera.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * "我的"页菜单
 */
public class UserMenuModel implements Serializable {

    private List<HomeMenuModel> highList;

    public List<HomeMenuModel> getHighList() {
        return highList;
    }
}
