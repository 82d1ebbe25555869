/*
 * One page of uploaded resources, with the items in datas and the overall count in total;
 * listMyUploadResource returns it.
 */
package com.lorbera.repository.model;

import java.io.Serializable;
import java.util.List;

/**
 * 已上传资源分页结果
 */
public class RepositoryTotalModel implements Serializable {

    private List<RepositoryModel> datas;
    private int total;

    public List<RepositoryModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
