/*
 * A directory unit with an id, a name and its chapter list. It reports kind 0 both through
 * getViewType and through the adapter library's getItemType.
 */
package com.lorbera.micro.lesson.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * 课程目录的单元，下含章节
 */
public class LessonDirUnitModel implements LessonDirItemType, MultiItemEntity {

    private String id;
    private String name;
    private List<LessonDirChapterModel> list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<LessonDirChapterModel> getList() {
        return list;
    }
    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
