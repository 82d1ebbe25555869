/*
 * Shows students with avatar, name and rank badge, and marks at most one as selected through a
 * single position held by the adapter. Callers change the choice with setSelect and read it back
 * with getSelect. Each change redraws every row, so the old and the new selection both update.
 */
package com.lorbera.micro.lesson.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.StudentModel;
import com.lorbera.user.utils.StudentHeadGradeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 选择孩子Adapter
 */

public class AddHomeworkStudentAdapter extends BaseQuickAdapter<StudentModel, BaseViewHolder> {

    /**
     * Adapter position of the selected student. The value -1 matches no row, so every marker stays
     * hidden.
     */
    private int select = -1;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
        // A full refresh is needed because the row that was marked before must also be rebound to
        // hide its marker.
        notifyDataSetChanged();
    }


    public AddHomeworkStudentAdapter(List<StudentModel> data) {
        super(R.layout.adapter_add_homework_student, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentModel item) {
        ImageLoaderHelper.displayImage(helper.getView(R.id.im_head).getContext(), item.getImage(), (RoundedImageView) helper.getView(R.id.im_head),
                R.drawable.default_user_head);
        helper.setText(R.id.tv_name, item.getName());
        helper.setImageResource(R.id.student_grade, StudentHeadGradeUtils.getStateDrawable(item.getRankLevel()));

        // The marker is gone on every row whose position differs from select. For example, with
        // select 2 only the third row shows it.
        helper.setGone(R.id.select, select != getItemPosition(item));
    }
}
