/*
 * Binds one section's module statistics as a grid of buttons. Each button shows an icon, a name,
 * an action label and a statistics text, chosen from the module's type and its publish flag. Taps
 * on the action and detail views go through BaseQuickAdapter's child-click mechanism to the
 * listener that the parent section row sets.
 */
package com.lorbera.micro.lesson.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.MicroInfoStatisticsModel;

import java.util.List;

/**
 * 课程详情 --- 数据列表
 */
public class LessonsParticularsDataAdapter extends BaseQuickAdapter<MicroInfoStatisticsModel, BaseViewHolder> {
    public LessonsParticularsDataAdapter(int layoutResId, List<MicroInfoStatisticsModel> data) {
        super(layoutResId, data);
        // Registering these two ids is what lets taps on them reach the OnItemChildClickListener;
        // other views in the item raise no child click.
        addChildClickViewIds(R.id.tv_action);
        addChildClickViewIds(R.id.tv_detail);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MicroInfoStatisticsModel microInfoStatistics) {
        // A module whose ifPublish is not 1 shows -/- in place of its statistics.
        baseViewHolder.setText(R.id.tv_detail,
                microInfoStatistics.getIfPublish() == 1 ? microInfoStatistics.getStatistics() : "-/-");

        //1.课前导学 2.课堂再现 3.作业管理 4.优秀作业 5.课后答疑


        switch (microInfoStatistics.getType()) {
            // The type picks the icon, name and action label; for types 1 to 3 the label also
            // depends on whether the module is published. Types outside 1 to 5 match no case and
            // set none of these three views.
            case 5:
                baseViewHolder.setImageResource(R.id.image, R.drawable.answer_questions);
                baseViewHolder.setText(R.id.tv_action, "去解答");
                baseViewHolder.setText(R.id.tv_name, "课后答疑");
                break;
            case 4:
                baseViewHolder.setImageResource(R.id.image, R.drawable.homework_add);
                baseViewHolder.setText(R.id.tv_action, "去添加");
                baseViewHolder.setText(R.id.tv_name, "优秀作业");
                break;
            case 3:
                baseViewHolder.setImageResource(R.id.image, R.drawable.homework_management);
                baseViewHolder.setText(R.id.tv_action,
                        microInfoStatistics.getIfPublish() == 1 ? "去编辑" : "去发布" );
                baseViewHolder.setText(R.id.tv_name, "作业管理");
                break;
            case 2:
                baseViewHolder.setImageResource(R.id.image, R.drawable.classroom_reproduction);
                baseViewHolder.setText(R.id.tv_action,
                        microInfoStatistics.getIfPublish() == 1 ? "去观看" : "待观看" );
                baseViewHolder.setText(R.id.tv_name, "课堂再现");
                break;
            case 1:
                baseViewHolder.setImageResource(R.id.image, R.drawable.preview_task);
                baseViewHolder.setText(R.id.tv_action,
                        microInfoStatistics.getIfPublish() == 1 ? "去编辑" : "待发布" );
                baseViewHolder.setText(R.id.tv_name, "课前导学");
                break;
        }
    }
}
