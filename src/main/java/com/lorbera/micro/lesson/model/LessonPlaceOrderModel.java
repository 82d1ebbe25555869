package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 下单结果
 */
public class LessonPlaceOrderModel implements Serializable {


}
