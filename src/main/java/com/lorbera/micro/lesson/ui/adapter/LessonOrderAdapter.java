/*
 * Binds purchase-order rows for a RecyclerView. Each row shows order number, buyer name, purchase
 * type and purchase time. The list comes from BaseAdapter's getList(), and this class only
 * inflates item_lesson_order and fills its four text views.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonOrderModel;

public class LessonOrderAdapter extends BaseAdapter<LessonOrderModel, LessonOrderAdapter.ItemViewHolder> {
    private Context mContext;

    public LessonOrderAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lesson_order, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        LessonOrderModel mode = getList().get(position);
        // The labels read "Order number:" and "Buyer:". Both are shown even when the value is
        // null.
        holder.tv_code.setText("订单编号：" + mode.getOrderCode());
        holder.tv_name.setText("购买人：" + mode.getStudentName());
        // A null type or time becomes an empty string, so a recycled row never shows the previous
        // order's value.
        holder.tv_type.setText(mode.getBuyType() == null ? "" : mode.getBuyType());
        holder.tv_time.setText(mode.getBuyTime() != null ? mode.getBuyTime() : "");

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_code, tv_name, tv_type, tv_time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_code = (TextView) itemView.findViewById(R.id.tv_code);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
