/*
 * Lists classes for a live-view class picker, one class name per row, and reports the tapped row's
 * position to a listener that the caller sets. The adapter reads the caller's list directly, so
 * changes to that list appear once the caller notifies the adapter.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.model.ClazzModel;
import com.torsarex.smartcampus.R;

import java.util.List;

/**
 * 直播班级选择：每格一个班级名，点击报告位置
 */
public class LookmeClazzSelectAdapter extends RecyclerView.Adapter<LookmeClazzSelectAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    /**
     * Same list object the caller passed in; null is allowed and counts as zero rows.
     */
    private final List<ClazzModel> list;
    private OnItemClickListener mOnItemClickListener;

    public LookmeClazzSelectAdapter(Context context, List<ClazzModel> list) {
        mContext = context;
        this.list = list;
    }

    /**
     * Must be set before any row is tapped, because the click handler calls it directly.
     */
    public void setmOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lookme_clazz_select, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_clazz_name.setText(list.get(position).getClazzName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_clazz_name;

        ViewHolder(View view) {
            super(view);
            tv_clazz_name = (TextView) view.findViewById(R.id.tv_clazz_name);
        }
    }
}
