/*
 * Shows each student knowledge item with its name and a row of read-only radio buttons, one per
 * knowledge type of that item, and checks the type that equals the item's learned value. The
 * buttons are built in code on every bind rather than declared in the layout.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.TaskDetailsMoudel;

import java.util.List;

public class TaskDetailsStudentPointAdapter extends BaseQuickAdapter<TaskDetailsMoudel.PreviewTaskStudentKnowledgeVOList, BaseViewHolder> {
    public TaskDetailsStudentPointAdapter(int layoutResId, List<TaskDetailsMoudel.PreviewTaskStudentKnowledgeVOList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetailsMoudel.PreviewTaskStudentKnowledgeVOList item) {
        // View holders are recycled, so the next line first removes the buttons left by the
        // previously bound item. Without that, each bind would append another set.
        helper.setText(R.id.name, item.getContent());
        ((RadioGroup) helper.getView(R.id.radioGroup)).removeAllViews();
        for (TaskDetailsMoudel.PreviewTaskKnowledgeVOList.KnowledgeTypeVO vo : item.getKnowledgeTypeVOList()) {
            RadioButton rb = new RadioButton(getContext());
            // MATCH_PARENT width with weight 1 lets the buttons share the group's space equally.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            rb.setButtonDrawable(R.drawable.check_select);
            // A button is checked when getIfLearn() equals its type. If no type matches, none is
            // checked.
            if (item.getIfLearn() == vo.getType()) {
                rb.setChecked(true);
            }
            // Not clickable, so the user cannot change the shown state.
            rb.setClickable(false);
            rb.setBackgroundResource(R.color.transparent);
            rb.setText(vo.getName());
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // A left padding of 10 dp is converted to pixels for the device density, which keeps
            // the text apart from the button drawable.
            rb.setPadding(DensityUtil.dip2px(getContext(), 10), 0, 0, 0);
            rb.setTextColor(Color.parseColor("#333333"));
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });
            ((RadioGroup) helper.getView(R.id.radioGroup)).addView(rb, params);
        }
    }
}
