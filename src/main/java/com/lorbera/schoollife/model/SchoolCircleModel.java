/*
 * One page of circle posts, with the CircleDetailModel items in datas and the overall count in
 * total, shaped like RepositoryTotalModel.
 */
package com.lorbera.schoollife.model;

import java.io.Serializable;
import java.util.List;

/**
 * 优秀作业分页结果
 */
public class SchoolCircleModel implements Serializable {

    private List<CircleDetailModel> datas;
    private int total;

    public List<CircleDetailModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
