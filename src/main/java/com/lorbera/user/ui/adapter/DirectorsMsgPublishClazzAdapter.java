/*
 * Lists stages, each with a row of grade checkboxes built at bind time. The list is kept by
 * reference, not copied. Each tap writes the checkbox state back onto its grade model, so the
 * caller reads the selections from the same list objects.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.model.directors.MsgStageGradeModel;
import com.lorbera.user.model.directors.MsgStageModel;

import java.util.List;

/**
 * 园长发通知：每个学段一行，下面是可勾选的年级，勾选状态记在年级上
 */
public class DirectorsMsgPublishClazzAdapter extends RecyclerView.Adapter<DirectorsMsgPublishClazzAdapter.ViewHolder> {

    private final Context mContext;
    private final List<MsgStageModel> list;

    public DirectorsMsgPublishClazzAdapter(Context context, List<MsgStageModel> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_directors_msg_stage, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MsgStageModel stage = list.get(position);
        holder.tv_stage_name.setText(stage.getName());
        // Clears the checkboxes of a recycled row before rebuilding it; otherwise grades from a
        // previous stage would stay in the row.
        holder.ll_grades.removeAllViews();
        // A stage without a grade list shows only its name.
        if (stage.getGradeList() == null) {
            return;
        }
        for (final MsgStageGradeModel grade : stage.getGradeList()) {
            // Inflated with attachToRoot false and added below, so the checkbox takes its layout
            // params from ll_grades.
            final CheckBox checkBox = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.item_msg_publish_clazz, holder.ll_grades, false);
            checkBox.setText(grade.getName());
            // The checked state comes from the model on every bind, so it survives recycling.
            checkBox.setChecked(grade.isChecked());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listener runs after the checkbox has toggled, so isChecked already
                    // gives the new state.
                    grade.setChecked(checkBox.isChecked());
                }
            });
            holder.ll_grades.addView(checkBox);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_stage_name;
        LinearLayout ll_grades;

        ViewHolder(View view) {
            super(view);
            tv_stage_name = (TextView) view.findViewById(R.id.tv_stage_name);
            ll_grades = (LinearLayout) view.findViewById(R.id.ll_grades);
        }
    }
}
