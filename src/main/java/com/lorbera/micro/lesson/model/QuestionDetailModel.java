package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 问答详情
 */
public class QuestionDetailModel implements Serializable {


}
