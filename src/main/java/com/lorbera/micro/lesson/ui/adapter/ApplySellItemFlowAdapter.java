/*
 * Lists one application's log entries, each with title, time, content and a background chosen by
 * whether ifAgree is 1. A price line in yuan is shown only for type 1 (expected price) and type 3
 * (approved listing price).
 */
package com.lorbera.micro.lesson.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.SellApplyLoggerNewModel;

import java.util.List;

public class ApplySellItemFlowAdapter extends BaseQuickAdapter<SellApplyLoggerNewModel.Datas.SellApplyLoggerVOList, BaseViewHolder> {

    public ApplySellItemFlowAdapter(int layoutResId, List<SellApplyLoggerNewModel.Datas.SellApplyLoggerVOList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SellApplyLoggerNewModel.Datas.SellApplyLoggerVOList item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.time, item.getTime());
        helper.setText(R.id.content, item.getContent());
        helper.setBackgroundResource(R.id.state, item.getIfAgree() == 1 ? R.drawable.sell_flow_pass : R.drawable.sell_flow_not_pass);

        // The price line is hidden by default on every bind, so a recycled row does not keep
        // another entry's price. Types other than 1 and 3 fall through the switch with it still
        // hidden.
        helper.setGone(R.id.price, true);
        switch (item.getType()) {
            case 1:
                helper.setGone(R.id.price, false);
                helper.setText(R.id.price, "期望价格：" + item.getPrice() + "元");
                break;
            case 3:
                helper.setGone(R.id.price, false);
                helper.setText(R.id.price, "核定上架价格：" + item.getPrice() + "元");
                break;
        }
    }
}
