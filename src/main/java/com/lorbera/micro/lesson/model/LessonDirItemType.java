/*
 * Lets each directory row report its layout kind as an int.
 */
package com.lorbera.micro.lesson.model;

/**
 * 课程目录列表中的一行；getViewType 决定该行用哪种布局
 */
public interface LessonDirItemType {
    int getViewType();
}
