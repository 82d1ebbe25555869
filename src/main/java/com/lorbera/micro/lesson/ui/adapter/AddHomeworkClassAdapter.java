/*
 * Binds each ClassSelectModel to a checkbox row that shows the model's name and writes the user's
 * ticks back into the model's checked flag, so the caller can read the chosen classes straight
 * from the data list.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.ClassSelectModel;

import java.util.List;

public class AddHomeworkClassAdapter extends BaseQuickAdapter<ClassSelectModel, BaseViewHolder> {

    public AddHomeworkClassAdapter(List<ClassSelectModel> data) {
        super(R.layout.item_publsh, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassSelectModel item) {
        CheckBox checkBox = helper.getView(R.id.cb_item_clazz_name);
        // A null or empty name is shown as blank text.
        checkBox.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        // The listener is cleared before setChecked so that the listener left on a recycled row
        // does not write this row's state into the model it was last bound to.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
            }
        });
    }
}
