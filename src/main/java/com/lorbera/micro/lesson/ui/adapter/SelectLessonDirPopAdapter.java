/*
 * Binds a list of lessons to rows of the layout the caller supplies, showing only each lesson's
 * name.
 */
package com.lorbera.micro.lesson.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonModel;

import java.util.List;

/**
 * 选章节页标题栏弹窗中的课程列表
 */
public class SelectLessonDirPopAdapter extends BaseQuickAdapter<LessonModel, BaseViewHolder> {

    public SelectLessonDirPopAdapter(int layoutResId, List<LessonModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LessonModel item) {
        // The layout passed to the constructor must contain tv_lesson_name.
        helper.setText(R.id.tv_lesson_name, item.getName());
    }
}
