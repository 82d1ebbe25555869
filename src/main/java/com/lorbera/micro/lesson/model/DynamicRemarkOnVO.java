package com.lorbera.micro.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 问答点评：排名学生
 */
public class DynamicRemarkOnVO implements Serializable {

    private List<RankStudentVO> rankStudent;

    public List<RankStudentVO> getRankStudent() {
        return rankStudent;
    }}
