/*
 * Section list adapter: header entries show their title, and other entries show a type's name with
 * its count out of its total.
 */
package com.lorbera.micro.lesson.ui.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.TaskDetailsPointModel;

import java.util.List;

public class TaskDetailsPointAdapter extends BaseSectionQuickAdapter<TaskDetailsPointModel, BaseViewHolder> {
    public TaskDetailsPointAdapter(int layoutResId, int sectionHeadResId, List<TaskDetailsPointModel> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TaskDetailsPointModel item) {
        // The parts are joined as name, space, number, "/", sum; for example, name "Recall",
        // number 3 and sum 10 show "Recall 3/10".
        helper.setText(R.id.content, item.getTypeVO().getName() + " " + item.getTypeVO().getNumber() + "/" + item.getTypeVO().getSum());
    }

    @Override
    protected void convertHeader(BaseViewHolder helper, TaskDetailsPointModel item) {
        helper.setText(R.id.title, item.getTitleName());
    }
}
