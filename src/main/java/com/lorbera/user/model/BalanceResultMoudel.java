/*
 * One page of ledger lines; total is held apart from the list, so it need not equal datas.size().
 */
package com.lorbera.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * 钱包流水分页结果
 */
public class BalanceResultMoudel implements Serializable {

    private List<BalanceFlowingModel> datas;
    private int total;

    public List<BalanceFlowingModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
