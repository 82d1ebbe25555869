package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 教师荣誉排行
 */
public class TeacherHonorRankingModel implements Serializable {


}
