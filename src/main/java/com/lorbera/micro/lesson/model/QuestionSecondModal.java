package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 发布的二级回答
 */
public class QuestionSecondModal implements Serializable {


}
