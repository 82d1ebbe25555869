package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 我的微课分页结果
 */
public class MyLessonModel implements Serializable {


}
