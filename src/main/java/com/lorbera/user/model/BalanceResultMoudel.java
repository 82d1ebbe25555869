package com.lorbera.user.model;

import java.io.Serializable;

/**
 * 钱包流水分页结果
 */
public class BalanceResultMoudel implements Serializable {


}
