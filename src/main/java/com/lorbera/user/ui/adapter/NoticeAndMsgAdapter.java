/*
 * Binds notice and message rows from the base adapter's list and forwards taps and long presses,
 * as adapter positions, to one listener. The unread dot depends only on the model's read flag, so
 * a caller clears it by changing that flag and redrawing.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.R;
import com.lorbera.user.model.NoticeAndMsgModel;

/**
 * 通知、消息列表：未读时显示红点；点击打开，长按删除
 */
public class NoticeAndMsgAdapter extends BaseAdapter<NoticeAndMsgModel, NoticeAndMsgAdapter.MyViewHolder> {

    /**
     * Must be set by the owner before rows can be clicked; both callbacks go through it.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public NoticeAndMsgAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_notice_and_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        NoticeAndMsgModel model = getList().get(position);
        // Any read flag other than 1, for example 0, shows the red dot.
        holder.view_unread.setVisibility(model.getIfRead() == 1 ? View.GONE : View.VISIBLE);
        holder.tv_msg_title.setText(model.getTitle());
        holder.tv_msg_time.setText(model.getCreatedOn());
        holder.tv_msg_content.setText(model.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so a row that moved after binding
                // still reports its current index.
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onItemLongClick(holder.getAdapterPosition());
                // Returning true consumes the long press, so a normal click is not also delivered.
                return true;
            }
        });
    }

    /**
     * Finds the unread dot and the three text views once for each created row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private View view_unread;
        private TextView tv_msg_title;
        private TextView tv_msg_time;
        private TextView tv_msg_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            view_unread = itemView.findViewById(R.id.view_unread);
            tv_msg_title = (TextView) itemView.findViewById(R.id.tv_msg_title);
            tv_msg_time = (TextView) itemView.findViewById(R.id.tv_msg_time);
            tv_msg_content = (TextView) itemView.findViewById(R.id.tv_msg_content);
        }
    }
}
