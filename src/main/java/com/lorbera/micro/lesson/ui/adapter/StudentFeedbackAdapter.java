/*
 * Creates one row per string in the list. The strings are never read, so only the list's size
 * matters.
 */
package com.lorbera.micro.lesson.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 学生反馈列表：每行是布局里的固定内容，不绑定数据
 */
public class StudentFeedbackAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public StudentFeedbackAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
    }
}
