/*
 * Shows units and chapters in one flat list. It picks a layout for each item type and writes the
 * name into the same view id in both layouts.
 */
package com.lorbera.micro.lesson.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonDirUnitModel;

import java.util.List;

/**
 * 选章节：单元（类型 0）与其下章节（类型 1）平铺成一列
 */
public class SelectLessonDirAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public SelectLessonDirAdapter(List<MultiItemEntity> data) {
        super(data);
        // Each item's getItemType must return 0 for a unit and 1 for a chapter, matching its
        // class, because convert casts on that value.
        addItemType(0, R.layout.item_select_dir_unit);
        addItemType(1, R.layout.item_select_dir_chapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item.getItemType() == 0) {
            helper.setText(R.id.tv_dir_name, ((LessonDirUnitModel) item).getName());
        } else {
            helper.setText(R.id.tv_dir_name, ((LessonDirChapterModel) item).getName());
        }
    }
}
