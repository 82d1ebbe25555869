/*
 * An uploaded directory unit that serves as a group in the expandable adapter. Its chapter list
 * supplies the children, and a null or empty list makes the group count zero children and not
 * expandable.
 */
package com.lorbera.micro.lesson.model;

import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 上传课程目录的单元
 */
public class LessonUploadDirModel implements Serializable, BaseExpandableRecyclerViewAdapter.BaseGroupBean<LessonUploadDirChildModel> {

    private String name;
    private List<LessonUploadDirChildModel> list;

    public String getName() {
        return name;
    }

    public List<LessonUploadDirChildModel> getList() {
        return list;
    }

    @Override
    public int getChildCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public LessonUploadDirChildModel getChildAt(int childIndex) {
        // The index must be below getChildCount; when the list is null that count is 0, so no
        // index is valid.
        return list.get(childIndex);
    }

    @Override
    public boolean isExpandable() {
        return getChildCount() > 0;
    }
}
