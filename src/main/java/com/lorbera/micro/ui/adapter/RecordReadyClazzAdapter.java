/*
 * Shows class names as chips and highlights the one whose position equals select, which is the
 * first row at the start. The owner moves the highlight through setSelect, which redraws every row
 * so the old highlight is cleared.
 */
package com.lorbera.micro.ui.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.model.RecordClassModel;
import com.lorbera.micro.record.R;

import java.util.List;

public class RecordReadyClazzAdapter extends BaseQuickAdapter<RecordClassModel, BaseViewHolder> {

    public RecordReadyClazzAdapter(int layoutResId, @Nullable List<RecordClassModel> data) {
        super(layoutResId, data);
    }

    /**
     * Index of the highlighted row; it is not checked against the list size, so a value outside
     * the list highlights no row.
     */
    private int select = 0;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordClassModel item) {
        helper.setText(R.id.name, item.getClazzName());
        // Compares select with the item's position from getItemPosition, giving white text on the
        // blue background for a match and dark text on the light background otherwise.
        helper.setTextColor(R.id.name, Color.parseColor(select == getItemPosition(item) ? "#FFFFFF" : "#333333"));
        helper.setBackgroundResource(R.id.name, select == getItemPosition(item) ? R.drawable.round_149eff_15dp : R.drawable.round_f6fafb_15dp);
    }
}
