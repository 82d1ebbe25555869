/*
 * One page of notices and messages; total is held apart from the list and need not match
 * datas.size().
 */
package com.lorbera.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * 通知与消息分页结果
 */
public class NoticeAndMsgResultModel implements Serializable {

    private List<NoticeAndMsgModel> datas;
    private int total;

    public List<NoticeAndMsgModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
