/*
 * Placeholder row for the lesson directory list; its view type 5 keeps it apart from the title
 * row's 4.
 */
package com.lorbera.micro.lesson.model;

/**
 * 课程详情目录为空时的占位行
 */
public class EmptyMoudel implements LessonDirItemType {



    @Override
    public int getViewType() {
        return 5;
    }
}
