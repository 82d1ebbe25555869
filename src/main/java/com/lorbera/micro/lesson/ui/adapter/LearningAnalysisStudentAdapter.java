/*
 * Shows one row per student with name, a rank-level badge and an avatar loaded from the student's
 * image address, all filled in convert from the StudentModel.
 */
package com.lorbera.micro.lesson.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.utils.StudentHeadGradeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class LearningAnalysisStudentAdapter extends BaseQuickAdapter<StudentModel, BaseViewHolder> {

    public LearningAnalysisStudentAdapter(int layoutResId, List<StudentModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, StudentModel item) {
        holder.setText(R.id.name, item.getStudentName());

        // StudentHeadGradeUtils maps the rank level to the drawable id used for the badge.
        holder.setImageResource(R.id.student_grade, StudentHeadGradeUtils.getStateDrawable(item.getRankLevel()));
        RoundedImageView studentClick = holder.getView(R.id.image);
        // R.drawable.default_user_head is passed as the fallback avatar image.
        ImageLoaderHelper.displayImage(studentClick.getContext(), item.getStudentImg(), studentClick, R.drawable.default_user_head);
    }
}
