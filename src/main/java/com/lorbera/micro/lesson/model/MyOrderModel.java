/*
 * Order statistics together with one page of orders. The counters are boxed Integers, so an absent
 * count reads as null rather than 0, while total is an int that defaults to 0.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 微课订单统计与分页
 */
public class MyOrderModel implements Serializable {

    private Integer orderTotal;
    private Integer monthOrderNumber;
    private Integer termOrderNumber;
    /**
     * Kept as the text the data sends, so no rate arithmetic happens here.
     */
    private String buyRate;
    private Integer studentNumber;
    private Integer buyNumber;
    private List<LessonOrderModel> datas;
    private int total;

    public Integer getOrderTotal() {
        return orderTotal;
    }

    public Integer getMonthOrderNumber() {
        return monthOrderNumber;
    }

    public Integer getTermOrderNumber() {
        return termOrderNumber;
    }

    public String getBuyRate() {
        return buyRate;
    }

    public Integer getStudentNumber() {
        return studentNumber;
    }

    public Integer getBuyNumber() {
        return buyNumber;
    }

    public List<LessonOrderModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
