/*
 * Shows pickup requests from the base list adapter. Each row shows the student and relation, the
 * date, a status text, a description, two photos and an upload button. The adapter takes the
 * pickup home activity rather than a plain context so the upload button can call back into it with
 * the row's position, and the activity resolves the item itself. The upload button is hidden only
 * when the apply state is 2.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.model.PickupModel;
import com.torsarex.smartcampus.ui.activity.PickupHomeActivity;

/**
 * 接送申请列表：家长上传的接送人照片与老师上传的接送照片；未完成的申请可点“上传照片”
 */
public class PickupHomeAdapter extends BaseAdapter<PickupModel, PickupHomeAdapter.ViewHolder> {
    /**
     * Kept so rows can call addPic; the same activity also serves as the base adapter's context.
     */
    private final PickupHomeActivity activity;

    public PickupHomeAdapter(PickupHomeActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pickup_home, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PickupModel model = getList().get(position);
        // Null parts become empty strings, so a student name with a null relation shows the name
        // alone.
        holder.tv_pickup_relation_name.setText((model.getStudentName() == null ? "" : model.getStudentName()) + (model.getRelation() == null ? "" : model.getRelation()));
        holder.tv_pickup_pick_time.setText("接送日期：" + model.getRelayDate());
        // Turns the numeric apply state into display text using the model's own mapping.
        holder.tv_pickup_status.setText(PickupModel.getStatusStr(model.getApplyState()));
        holder.tv_pickup_desc.setText(model.getContent() == null ? "" : model.getContent());
        // The two images load independently from the model's two picture URLs, each with the same
        // default drawable.
        ImageLoaderHelper.displayImage(mContext, model.getRelayPicSt(), holder.iv_pickup_picker_head, R.drawable.default_image_in_pickup);
        ImageLoaderHelper.displayImage(mContext, model.getRelayPicEd(), holder.iv_pickup_picker_head_2, R.drawable.default_image_in_pickup);
        // Both branches set visibility because recycled rows keep the state of their previous
        // item; state 2 hides the button and any other value shows it.
        holder.tv_pickup_add_pic.setVisibility(model.getApplyState() == 2 ? View.GONE : View.VISIBLE);
        holder.tv_pickup_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity receives the position captured at bind time and looks the item up
                // itself.
                activity.addPic(position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_pickup_relation_name;
        TextView tv_pickup_pick_time;
        TextView tv_pickup_status;
        TextView tv_pickup_desc;
        TextView tv_pickup_add_pic;
        ImageView iv_pickup_picker_head;
        ImageView iv_pickup_picker_head_2;

        ViewHolder(View view) {
            super(view);
            tv_pickup_relation_name = (TextView) view.findViewById(R.id.tv_pickup_relation_name);
            tv_pickup_pick_time = (TextView) view.findViewById(R.id.tv_pickup_pick_time);
            tv_pickup_status = (TextView) view.findViewById(R.id.tv_pickup_status);
            tv_pickup_desc = (TextView) view.findViewById(R.id.tv_pickup_desc);
            tv_pickup_add_pic = (TextView) view.findViewById(R.id.tv_pickup_add_pic);
            iv_pickup_picker_head = (ImageView) view.findViewById(R.id.iv_pickup_picker_head);
            iv_pickup_picker_head_2 = (ImageView) view.findViewById(R.id.iv_pickup_picker_head_2);
        }
    }
}
