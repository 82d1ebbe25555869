/*
 * Binds a list of PickupModel records to expandable rows that show the student name with relation,
 * the relay date and a status text, plus a details panel with description, timestamps, teacher
 * name and two pictures. Whether a row is expanded is kept on the model's open flag rather than in
 * the adapter. Tapping the header flips that flag and asks for only that row to be rebound through
 * dataSetChangeItemChanged. Binding then reads the flag to choose the panel visibility and the
 * arrow icon. Tapping either picture opens a single-picture preview when its URL is non-empty.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.model.PickupModel;

import me.iwf.photopicker.PhotoPreview;

public class PickupRecordAdapter extends BaseAdapter<PickupModel, PickupRecordAdapter.MyViewHolder> {
    private LayoutInflater mLayoutInflater;
    /**
     * Used both for image loading and, cast to Activity, for the photo preview, so the adapter
     * must be built with an Activity context or a picture tap throws ClassCastException.
     */
    private Context mContext;

    public PickupRecordAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_pickup_record, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the anonymous listeners below can capture it; every bind installs new
        // listeners, so a recycled holder always acts on the model it was last bound to.
        final PickupModel pickupModel = getList().get(position);

        // Each null part becomes an empty string so the text never contains "null"; for example, a
        // student name "A" with a null relation shows just "A".
        holder.tv_pickup_relation_name.setText((pickupModel.getStudentName() == null ? "" : pickupModel.getStudentName()) + (pickupModel.getRelation() == null ? "" : pickupModel.getRelation()));
        // Both branches set visibility and arrow because holders are recycled; setting only one
        // would leave a previous row's expanded look on this one.
        if (pickupModel.isOpen()) {
            holder.ll_pickup_details.setVisibility(View.VISIBLE);
            holder.iv_pickup_arrows.setImageResource(R.drawable.pickup_arrows_up);
        } else {
            holder.ll_pickup_details.setVisibility(View.GONE);
            holder.iv_pickup_arrows.setImageResource(R.drawable.pickup_arrows_down);
        }
        holder.tv_pickup_pick_time.setText("接送日期：" + pickupModel.getRelayDate());
        // The status text is looked up from the numeric apply state by PickupModel's static
        // mapping, not computed here.
        holder.tv_pickup_status.setText(PickupModel.getStatusStr(pickupModel.getApplyState()));
        holder.tv_pickup_desc.setText(pickupModel.getContent() == null ? "" : pickupModel.getContent());
        holder.tv_pickup_apply_for_time.setText(pickupModel.getCreatedOn() == null ? "" : pickupModel.getCreatedOn());
        holder.tv_pickup_apply_for_time.setText(pickupModel.getCreatedOn() == null ? "" : pickupModel.getCreatedOn());
        holder.tv_pickup_parent_name.setText(pickupModel.getTeacherName() == null ? "" : pickupModel.getTeacherName());
        holder.tv_pickup_finish_time.setText(pickupModel.getUpdatedOn() == null ? "" : pickupModel.getUpdatedOn());


        // The start and end pictures load into separate views, each given the same default
        // drawable for the loader to use in place of the picture.
        ImageLoaderHelper.displayImage(mContext, pickupModel.getRelayPicSt(), holder.iv_pickup_picker_head, R.drawable.default_image_in_pickup);
        ImageLoaderHelper.displayImage(mContext, pickupModel.getRelayPicEd(), holder.iv_pickup_picker_head_2, R.drawable.default_image_in_pickup);

        holder.iv_pickup_picker_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both null and "", so a row without a start picture
                // ignores taps.
                if (!TextUtils.isEmpty(pickupModel.getRelayPicSt())) {
                    PhotoPreview.showSinglePic((Activity) mContext, pickupModel.getRelayPicSt());
                }
            }
        });
        holder.iv_pickup_picker_head_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(pickupModel.getRelayPicEd())) {
                    PhotoPreview.showSinglePic((Activity) mContext, pickupModel.getRelayPicEd());
                }
            }
        });

        holder.ll_pickup_toggle_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag on the model, not the view, is what lets the new state survive
                // recycling and scrolling.
                boolean isOpen = pickupModel.isOpen();
                pickupModel.setOpen(!isOpen);
                // Uses the position captured at bind time to refresh only this row, which reruns
                // onBindViewHolder and applies the flipped open state.
                dataSetChangeItemChanged(position);
            }
        });
    }

    /**
     * Looks up every child view once per inflated row so that binding, which runs on each scroll,
     * only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_pickup_toggle_details;
        private LinearLayout ll_pickup_details;
        private TextView tv_pickup_relation_name;
        private TextView tv_pickup_pick_time;
        private TextView tv_pickup_status;
        private TextView tv_pickup_desc;
        private TextView tv_pickup_apply_for_time;
        private TextView tv_pickup_parent_name;
        private TextView tv_pickup_finish_time;
        private ImageView iv_pickup_picker_head;
        private ImageView iv_pickup_picker_head_2;
        private ImageView iv_pickup_arrows;

        public MyViewHolder(View itemView) {
            super(itemView);

            ll_pickup_toggle_details = (LinearLayout) itemView.findViewById(R.id.ll_pickup_toggle_details);
            ll_pickup_details = (LinearLayout) itemView.findViewById(R.id.ll_pickup_details);
            tv_pickup_relation_name = (TextView) itemView.findViewById(R.id.tv_pickup_relation_name);
            tv_pickup_pick_time = (TextView) itemView.findViewById(R.id.tv_pickup_pick_time);
            tv_pickup_status = (TextView) itemView.findViewById(R.id.tv_pickup_status);
            tv_pickup_desc = (TextView) itemView.findViewById(R.id.tv_pickup_desc);
            tv_pickup_apply_for_time = (TextView) itemView.findViewById(R.id.tv_pickup_apply_for_time);
            tv_pickup_parent_name = (TextView) itemView.findViewById(R.id.tv_pickup_parent_name);
            tv_pickup_finish_time = (TextView) itemView.findViewById(R.id.tv_pickup_finish_time);
            iv_pickup_picker_head = (ImageView) itemView.findViewById(R.id.iv_pickup_picker_head);
            iv_pickup_picker_head_2 = (ImageView) itemView.findViewById(R.id.iv_pickup_picker_head_2);
            iv_pickup_arrows = (ImageView) itemView.findViewById(R.id.iv_pickup_arrows);

        }
    }
}
