/*
 * Binds video items held by the base list adapter to rows that show a cover image and a name. Row
 * taps are forwarded as positions to an optional listener given at construction. Callers turn a
 * reported position back into an item through getList.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.model.LookmeVideoModel;

/**
 * 直播（或往期）视频列表：封面和名称，点击报告位置
 */
public class LookmeVideoAdapter extends BaseAdapter<LookmeVideoModel, LookmeVideoAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * May be null, in which case row taps do nothing.
     */
    private final OnItemClickListener listener;

    public LookmeVideoAdapter(Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lookme_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Position indexes the base adapter's list, the same list callers use to resolve a tapped
        // position.
        LookmeVideoModel model = getList().get(position);
        holder.tv_name.setText(model.getName());
        // The pickup default drawable is passed as the fallback image for the cover.
        ImageLoaderHelper.displayImage(mContext, model.getLiveCover(), holder.iv_cover, R.drawable.default_image_in_pickup);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves rows inert.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        TextView tv_name;

        ViewHolder(View view) {
            super(view);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
