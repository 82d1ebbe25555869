/*
 * Renders each class as a row labeled with the class name and its finished and total student
 * counts, styling only the finished count, and bolds the row whose position equals the stored
 * selection index.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.TaskDetailsMoudel;

import java.util.List;

public class TaskDetailChoiceClassAdapter extends BaseQuickAdapter<TaskDetailsMoudel.ClazzListBean, BaseViewHolder> {
    public TaskDetailChoiceClassAdapter(int layoutResId, List<TaskDetailsMoudel.ClazzListBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetailsMoudel.ClazzListBean item) {
        // The label is name + "(" + finished + "/" + total + ")". The span starts after the name
        // and its "(" and covers fin.length() - 1 characters, which are the digits of the finished
        // count. For example, name "Class 1" with 12 finished and 8 not finished gives "Class
        // 1(12/20)", and chars 8 to 10 cover "12".
        int finTotal = item.getFinishStudents().size();
        String fin = "(" + finTotal;
        int total = item.getNofinishStudents().size() + finTotal;
        SpannableString text = new SpannableString(item.getClazzName() + "(" + finTotal + "/" + total + ")");
        text.setSpan(new TextAppearanceSpan(helper.getView(R.id.classname).getContext(), R.style.finTextStyle_13), item.getClazzName().length() + 1, item.getClazzName().length() + 1 + fin.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) helper.getView(R.id.classname)).setText(text, TextView.BufferType.SPANNABLE);
        ((TextView) helper.getView(R.id.classname)).getPaint().setFakeBoldText(select == getItemPosition(item));
    }

    /**
     * Index of the bold row, which starts at the first row. setSelect only stores the index, so
     * bold styling changes only when rows are rebound.
     */
    private int select = 0;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
