/*
 * Read-only balance snapshot; money is kept as a string, while yiBi is a plain int.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 教师余额
 */
public class AllBalanceModel implements Serializable {

    private String money;
    private int yiBi;

    public String getMoney() {
        return money;
    }

    public int getYiBi() {
        return yiBi;
    }
}
