package com.lorbera.user.model.grade;

import java.io.Serializable;

/**
 * 积分流水分页结果
 */
public class KmoneyResultMoudel implements Serializable {


}
