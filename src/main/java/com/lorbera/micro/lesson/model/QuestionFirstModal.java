package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 发布的一级问答
 */
public class QuestionFirstModal implements Serializable {


}
