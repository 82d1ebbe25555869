/*
 * Binds each platform micro-lesson order to a row with the lesson name, purchase time, buyer name
 * and order code; BaseQuickAdapter holds the list and recycles the rows.
 */
package com.lorbera.micro.lesson.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.PlatformMicroOrderModel;

import java.util.List;

public class MyPlatformOrderAdapter extends BaseQuickAdapter<PlatformMicroOrderModel.Datas, BaseViewHolder> {
    public MyPlatformOrderAdapter(int layoutResId, List<PlatformMicroOrderModel.Datas> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlatformMicroOrderModel.Datas item) {
        helper.setText(R.id.name, item.getMicroName());
        helper.setText(R.id.time, item.getBuyTime());
        // The buyer and order code lines get fixed label prefixes, and the name and time are shown
        // as they come.
        helper.setText(R.id.order_people, "购买人：" + item.getStudentName());
        helper.setText(R.id.order_number, "订单编号：" + item.getOrderCode());
    }
}
