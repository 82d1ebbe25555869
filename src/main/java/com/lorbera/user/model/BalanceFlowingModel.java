/*
 * One read-only ledger line; the amount and the time are both strings, so any formatting or
 * arithmetic is left to the caller.
 */
package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 一条流水：说明、金额（或积分）、时间
 */
public class BalanceFlowingModel implements Serializable {

    private String title;
    private String money;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getCreateTime() {
        return createTime;
    }
}
