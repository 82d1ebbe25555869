package com.lorbera.micro.lesson.model;

import java.io.Serializable;

/**
 * 课程笔记分页结果
 */
public class LessonNoteResultModel implements Serializable {


}
