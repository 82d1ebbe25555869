/*
 * Serializable page of completed pickup records from listCompleteRecord: the records in datas and
 * a total count, both read-only.
 */
package com.torsarex.smartcampus.model;

import java.io.Serializable;
import java.util.List;

/**
 * 接送记录分页结果
 */
public class PickupResultModel implements Serializable {

    private List<PickupModel> datas;
    private int total;

    public List<PickupModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
