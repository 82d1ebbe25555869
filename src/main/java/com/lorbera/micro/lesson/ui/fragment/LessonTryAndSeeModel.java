package com.lorbera.micro.lesson.ui.fragment;

import java.io.Serializable;

/**
 * 课程详情中嵌套的试看信息，详情页只整体读写它
 */
public class LessonTryAndSeeModel implements Serializable {
}
