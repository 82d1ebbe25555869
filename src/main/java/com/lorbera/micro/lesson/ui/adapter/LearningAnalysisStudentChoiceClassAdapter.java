/*
 * Lists classes by name and colors the selected row's name differently; the selection is one
 * position index held in the adapter and changed through setSelect.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.model.RecordClassModel;

import java.util.List;

public class LearningAnalysisStudentChoiceClassAdapter extends BaseQuickAdapter<RecordClassModel, BaseViewHolder> {
    /**
     * Starts at 0, so the first class is highlighted until setSelect is called.
     */
    private int select = 0;

    public LearningAnalysisStudentChoiceClassAdapter(int layoutResId, List<RecordClassModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecordClassModel item) {
        holder.setText(R.id.name, item.getClazzName());

        // getItemPosition finds the item in the data list, so this compares list positions.
        if (this.select == getItemPosition(item)) {
            holder.setTextColor(R.id.name, Color.parseColor("#10A4FF"));
        } else {
            holder.setTextColor(R.id.name, Color.parseColor("#333333"));
        }
    }


    public int getSelect() {
        return select;
    }

    public void setSelect(int position) {
        this.select = position;
        // A full refresh rebinds both the old and new selected rows.
        notifyDataSetChanged();
    }

}
