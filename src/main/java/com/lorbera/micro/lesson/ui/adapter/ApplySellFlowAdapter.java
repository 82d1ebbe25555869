/*
 * Renders each sell application as a card with a cover, a title, five step indicators, a status
 * image and a cancel button. The step count and status come from the type of the last entry in the
 * application's log list after sorting. A nested list shows every log entry through
 * ApplySellItemFlowAdapter. Cancel taps go to OnCancelClickListener with an isSale flag and the
 * row's current position. Because the sort changes the model's own list, the nested list also
 * shows the entries in sorted order.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.SellApplyLoggerNewModel;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Collections;
import java.util.List;

public class ApplySellFlowAdapter extends BaseQuickAdapter<SellApplyLoggerNewModel.Datas, BaseViewHolder> {

    /**
     * Set once in the constructor. Every branch of the switch calls it on tap, so it must not be
     * null for rows whose log list is not empty.
     */
    private OnCancelClickListener clickListener;

    public ApplySellFlowAdapter(int layoutResId, List<SellApplyLoggerNewModel.Datas> data, OnCancelClickListener clickListener) {
        super(layoutResId, data);
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, SellApplyLoggerNewModel.Datas item) {
        ImageLoaderHelper.displayImage(helper.getView(R.id.lesson_image).getContext(), item.getCoverPicture(), (RoundedImageView) helper.getView(R.id.lesson_image));
        helper.setText(R.id.content, item.getMicroName());

        // The view with this id is hidden only on the first row.
        helper.setGone(R.id.view, getItemPosition(item) == 0);

        // These defaults are reset on every bind because rows are recycled. With an empty log
        // list, only these apply: no step is lit and the button has no click listener.
        helper.setGone(R.id.sell_state_pass, true);
        helper.setTextColor(R.id.cancel_apply, Color.parseColor("#FFFFFF"));
        helper.setText(R.id.cancel_apply, "取消申请");
        helper.getView(R.id.cancel_apply).setOnClickListener(null);
        helper.setVisible(R.id.iv_state_1, false);
        helper.setVisible(R.id.iv_state_2, false);
        helper.setVisible(R.id.iv_state_3, false);
        helper.setVisible(R.id.iv_state_4, false);
        helper.setVisible(R.id.iv_state_5, false);

        SellApplyLoggerNewModel.Datas sellApplyLoggerModel = item;
        if (!ArrayUtil.isEmpty(sellApplyLoggerModel.getSellApplyLoggerVOList())) {
            // Sorts by the log entries' natural order and rewrites the model's list in place. The
            // last-entry lookup below and the nested adapter both depend on this order, and each
            // rebind sorts again.
            Collections.sort(sellApplyLoggerModel.getSellApplyLoggerVOList());
            helper.setText(R.id.cancel_apply, "取消申请");
            helper.setTextColor(R.id.cancel_apply, Color.parseColor("#FFFFFF"));
            // The type of the final sorted entry chooses the branch. Type 1 lights step one, 2
            // adds step two, 3 adds step three, and any other value lights all five steps with the
            // shelf status.
            switch (sellApplyLoggerModel.getSellApplyLoggerVOList().get(sellApplyLoggerModel.getSellApplyLoggerVOList().size() - 1).getType()) {
                case 1:
                    helper.setVisible(R.id.iv_state_1, true);
                    helper.setVisible(R.id.iv_state_2, false);
                    helper.setVisible(R.id.iv_state_3, false);
                    helper.setVisible(R.id.iv_state_4, false);
                    helper.setVisible(R.id.iv_state_5, false);
                    helper.setGone(R.id.sell_state_pass, true);
                    helper.setImageResource(R.id.sell_state, R.drawable.lesson_sell_state_review);
                    helper.setTextColor(R.id.cancel_apply, Color.parseColor("#149EFF"));
                    helper.getView(R.id.cancel_apply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is looked up when the button is tapped, not when the
                            // row is bound, so it stays correct after rows above are added or
                            // removed.
                            clickListener.onCancelClick(true, getItemPosition(item));
                        }
                    });
                    break;
                case 2:
                    helper.setVisible(R.id.iv_state_1, true);
                    helper.setVisible(R.id.iv_state_2, true);
                    // Step two is read from the second sorted entry (index 1), so this branch
                    // needs at least two entries. An ifAgree of 1 gives the blue step and the
                    // review status; any other value gives red and reject.
                    helper.setImageResource(R.id.iv_state_2, sellApplyLoggerModel.getSellApplyLoggerVOList().get(1).getIfAgree() == 1 ? R.drawable.sell_flow_blue : R.drawable.sell_flow_red);
                    helper.setVisible(R.id.iv_state_3, false);
                    helper.setVisible(R.id.iv_state_4, false);
                    helper.setVisible(R.id.iv_state_5, false);
                    helper.setGone(R.id.sell_state_pass, true);

                    helper.setImageResource(R.id.sell_state, sellApplyLoggerModel.getSellApplyLoggerVOList().get(1).getIfAgree() == 1 ? R.drawable.lesson_sell_state_review : R.drawable.lesson_sell_state_reject);
                    // When step two was agreed, the button gets the highlight colour and the tap
                    // reports isSale true. Otherwise the text is white and the tap reports false.
                    helper.setTextColor(R.id.cancel_apply, sellApplyLoggerModel.getSellApplyLoggerVOList().get(1).getIfAgree() == 1 ? Color.parseColor("#149EFF") : Color.parseColor("#FFFFFF"));
                    helper.getView(R.id.cancel_apply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onCancelClick(sellApplyLoggerModel.getSellApplyLoggerVOList().get(1).getIfAgree() == 1, getItemPosition(item));
                        }
                    });
                    break;
                case 3:
                    helper.setVisible(R.id.iv_state_1, true);
                    helper.setVisible(R.id.iv_state_2, true);
                    // Steps two and three take their colours from entries at index 1 and 2, so
                    // type 3 needs at least three entries.
                    helper.setImageResource(R.id.iv_state_2, sellApplyLoggerModel.getSellApplyLoggerVOList().get(1).getIfAgree() == 1 ? R.drawable.sell_flow_blue : R.drawable.sell_flow_red);
                    helper.setVisible(R.id.iv_state_3, true);
                    helper.setImageResource(R.id.iv_state_3, sellApplyLoggerModel.getSellApplyLoggerVOList().get(2).getIfAgree() == 1 ? R.drawable.sell_flow_blue : R.drawable.sell_flow_red);
                    helper.setVisible(R.id.iv_state_4, false);
                    helper.setVisible(R.id.iv_state_5, false);
                    // The pass view is hidden only when the third entry's ifAgree is 0, and shown
                    // for any other value.
                    helper.setGone(R.id.sell_state_pass, sellApplyLoggerModel.getSellApplyLoggerVOList().get(2).getIfAgree() == 0 ? true : false);

                    // An agreed third step clears the status image to a transparent colour,
                    // leaving the pass view as the visible status. Otherwise the reject image is
                    // shown.
                    helper.setImageResource(R.id.sell_state, sellApplyLoggerModel.getSellApplyLoggerVOList().get(2).getIfAgree() == 1 ? R.color.transparent : R.drawable.lesson_sell_state_reject);
                    helper.getView(R.id.cancel_apply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onCancelClick(false, getItemPosition(item));
                        }
                    });
                    break;
                default:
                    // Any type other than 1, 2 and 3 lands here. Steps two and three are forced to
                    // blue whatever their ifAgree values.
                    helper.setVisible(R.id.iv_state_1, true);
                    helper.setVisible(R.id.iv_state_2, true);
                    helper.setImageResource(R.id.iv_state_2, R.drawable.sell_flow_blue);
                    helper.setVisible(R.id.iv_state_3, true);
                    helper.setImageResource(R.id.iv_state_3, R.drawable.sell_flow_blue);
                    helper.setVisible(R.id.iv_state_4, true);
                    helper.setVisible(R.id.iv_state_5, true);
                    helper.setGone(R.id.sell_state_pass, true);
                    helper.setImageResource(R.id.sell_state, R.drawable.lesson_sell_state_shelf);
                    helper.getView(R.id.cancel_apply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onCancelClick(false, getItemPosition(item));
                        }
                    });
                    break;
            }


            // The deleted flag is compared as the string "1". A cancelled application overrides
            // the status image, text colour and button text ("cancelled") set by the switch, while
            // the click listener set by the switch stays in place.
            if ("1".equals(sellApplyLoggerModel.getDeleted())) {
                helper.setImageResource(R.id.sell_state, R.drawable.lesson_sell_state_cancel);
                helper.setTextColor(R.id.cancel_apply, Color.parseColor("#FFFFFF"));
                helper.setText(R.id.cancel_apply, "已取消");
            }
        }

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new layout manager and nested adapter are built on every bind, so the inner list
        // always belongs to the item now bound to this row.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(new ApplySellItemFlowAdapter(R.layout.adapter_apply_sell_flow_item, sellApplyLoggerModel.getSellApplyLoggerVOList()));

    }

    public interface OnCancelClickListener {
        /**
         * isSale is true only for type 1, or for type 2 when the second entry has ifAgree 1. Every
         * other branch passes false.
         */
        void onCancelClick(boolean isSale, int position);
    }

}
