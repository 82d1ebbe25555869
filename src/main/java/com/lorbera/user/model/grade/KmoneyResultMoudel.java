package com.lorbera.user.model.grade;

import com.lorbera.user.model.BalanceResultMoudel;

/**
 * 积分流水分页结果：与钱包流水同样的条目
 */
public class KmoneyResultMoudel extends BalanceResultMoudel {

}
