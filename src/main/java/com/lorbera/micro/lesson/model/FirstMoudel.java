/*
 * Title row of the lesson directory, carrying a settable title and view type 4, which keeps it
 * apart from the empty row's 5.
 */
package com.lorbera.micro.lesson.model;

/**
 * 课程详情目录的标题行
 */
public class FirstMoudel implements LessonDirItemType {

    private String titleName;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
    @Override
    public int getViewType() {
        return 4;
    }
}
