/*
 * Shows class names with one row highlighted blue and the rest dark grey; the selection is a
 * position held in select, starting at 0.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.ClassSelectModel;

import java.util.List;

public class ChoiceClassAdapter extends BaseQuickAdapter<ClassSelectModel, BaseViewHolder> {

    private int select=0;
    public ChoiceClassAdapter(int layoutResId, List<ClassSelectModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassSelectModel item) {
        helper.setText(R.id.name,item.getName());
        // getItemPosition finds the item in the data list to compare with the selected position.
        if(select==getItemPosition(item)){
            helper.setTextColor(R.id.name,Color.parseColor("#10A4FF"));
        }else {
            helper.setTextColor(R.id.name, Color.parseColor("#333333"));
        }

    }

    public int getSelect() {
        return select;
    }

    /**
     * Redraws every row so both the old and the new selection change colour.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
