/*
 * One page of tasks as AssignTaskMoudel rows in datas, with an int total that defaults to 0.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 预习任务分页结果
 */
public class TaskResultMoudel implements Serializable {

    private List<AssignTaskMoudel> datas;
    private int total;

    public List<AssignTaskMoudel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
