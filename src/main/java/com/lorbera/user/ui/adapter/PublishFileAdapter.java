/*
 * Lists attachment names, with sizes formatted by CommonUtils.size, reading the list passed in by
 * reference. Row taps are reported by position to a listener set through setmOnItemClickListener.
 * Changes to the list appear only after the adapter is notified.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.NoticeFileForPublishModel;

import java.util.List;

/**
 * 发布通知的附件列表：文件名和大小
 */
public class PublishFileAdapter extends RecyclerView.Adapter<PublishFileAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    private final List<NoticeFileForPublishModel> list;
    /**
     * Null until setmOnItemClickListener is called, so it should be set before rows can be tapped.
     */
    private OnItemClickListener mOnItemClickListener;

    public PublishFileAdapter(Context context, List<NoticeFileForPublishModel> list) {
        mContext = context;
        this.list = list;
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_publish_file, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        NoticeFileForPublishModel model = list.get(position);
        holder.tv_file_name.setText(model.getFileName());
        // CommonUtils.size turns the model's raw file size into display text.
        holder.tv_file_size.setText(CommonUtils.size(model.getFileSize()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Holds the name and size views, found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_file_name;
        TextView tv_file_size;

        ViewHolder(View view) {
            super(view);
            tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
            tv_file_size = (TextView) view.findViewById(R.id.tv_file_size);
        }
    }
}
