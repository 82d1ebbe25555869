/*
 * Shows subject names as chips and highlights the one at position select, which is the first row
 * at the start. setSelect stores a new index and redraws all rows, so the previous chip goes back
 * to the light style.
 */
package com.lorbera.micro.ui.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.model.RecordSubjectModel;
import com.lorbera.micro.record.R;

public class RecordReadySubjectAdapter extends BaseQuickAdapter<RecordSubjectModel, BaseViewHolder> {

    /**
     * Takes no initial data; the subject list has to be supplied through the base adapter later.
     */
    public RecordReadySubjectAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Index of the highlighted row, compared with each item's position on every bind.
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
    protected void convert(BaseViewHolder helper, RecordSubjectModel item) {
        helper.setText(R.id.name, item.getSubjectName());
        helper.setBackgroundResource(R.id.name, select == getItemPosition(item) ? R.drawable.round_149eff_15dp : R.drawable.round_f6fafb_15dp);
        helper.setTextColor(R.id.name, Color.parseColor(select == getItemPosition(item) ? "#FFFFFF" : "#333333"));
    }
}
