/*
 * Renders a joined lesson as a mixed list: a header row with cover, name, class, term, subject and
 * rating, chapter rows with their names, and an empty placeholder row. Each item's type picks its
 * layout, and items of types 1 and 2 must be HaveJoinedLessonModel and its
 * TeacherRecordedMaterialChapterVOS for the casts in convert.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.model.HaveJoinedLessonModel;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class HaveJoinedLessonAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public HaveJoinedLessonAdapter(List<MultiItemEntity> data) {
        super(data);
        // These numbers must match getItemType of the entities: 1 header, 2 chapter, 3 empty.
        addItemType(1, R.layout.adapter_have_joined_header);
        addItemType(2, R.layout.adapter_have_joined_content);
        addItemType(3, R.layout.adapter_have_joined_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        // Type 3 has no case, so the empty layout shows as inflated with nothing bound.
        switch (item.getItemType()) {
            case 1:
                HaveJoinedLessonModel haveJoinedLessonModel = (HaveJoinedLessonModel) item;
                helper.setText(R.id.name, haveJoinedLessonModel.getName());
                ImageLoaderHelper.displayImage(getContext(), haveJoinedLessonModel.getCoverPicture(), helper.<RoundedImageView>getView(R.id.roundedImageView));
                helper.setText(R.id.className, "适用班级：" + haveJoinedLessonModel.getClassName());
                // Term and subject share one view, separated by a full-width space.
                helper.setText(R.id.term, haveJoinedLessonModel.getTermName() + "　" + haveJoinedLessonModel.getSubjectName());
                helper.setText(R.id.tv_star, haveJoinedLessonModel.getGrade());
                // The grade string is shown as text and also parsed for the stars, such as "4.5". A
                // null or empty grade shows no stars; other non-numeric text throws.
                helper.<CustomRatingBar>getView(R.id.rating_bar).setStar(TextUtils.isEmpty(haveJoinedLessonModel.getGrade()) ? 0f : Float.parseFloat(haveJoinedLessonModel.getGrade()));
                // The rating bar is set non-clickable after its stars are set.
                helper.<CustomRatingBar>getView(R.id.rating_bar).setClickable(false);
                break;
            case 2:
                HaveJoinedLessonModel.TeacherRecordedMaterialChapterVOS vos = (HaveJoinedLessonModel.TeacherRecordedMaterialChapterVOS) item;
                helper.setText(R.id.name, vos.getName());
                break;
        }


    }
}
