package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 售卖申请记录
 */
public class SellApplyLoggerModel implements Serializable {


}
