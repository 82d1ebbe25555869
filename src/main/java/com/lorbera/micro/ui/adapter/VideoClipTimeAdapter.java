/*
 * Draws the time labels under the clip timeline with the same layout as VideoClipAdapter:
 * positions 0 and count + 1 are blank padding, and label p shows (p - 1) * itemSec as mm:ss. count
 * and itemSec are both set from outside.
 */
package com.lorbera.micro.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 时间轴下方的刻度：两端半屏留白，中间 count 个刻度，每个刻度 itemSec 秒
 */
public class VideoClipTimeAdapter extends RecyclerView.Adapter<VideoClipTimeAdapter.ViewHolder> {

    private Context mContext;
    private int leftRightWidth;
    private int contentItemWidth;
    private int itemSec;
    private int count;

    public VideoClipTimeAdapter(Context context, int leftRightWidth, int contentItemWidth, int itemSec) {
        this.mContext = context;
        this.leftRightWidth = leftRightWidth;
        this.contentItemWidth = contentItemWidth;
        this.itemSec = itemSec;
    }

    /**
     * With isNotify false, the new step shows only at the next refresh, such as the one setCount
     * triggers.
     */
    public void setItemSec(int itemSec, boolean isNotify) {
        this.itemSec = itemSec;
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(mContext);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setTextSize(10);
        tv.setGravity(Gravity.START);
        return new ViewHolder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        boolean isPadding = position == 0 || position == count + 1;
        // Example: itemSec 5 at position 3 gives 10 s, shown as 00:10; padding items get an empty
        // label.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(isPadding ? leftRightWidth : contentItemWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) holder.itemView).setText(isPadding ? "" : parseTimeStr((position - 1) * itemSec));
    }

    @Override
    public int getItemCount() {
        // count + 2 for the padding items, so with count 0 only the two blanks remain.
        return count + 2;
    }

    /**
     * 秒数格式化为 mm:ss
     */
    private String parseTimeStr(int time) {
        // Example: 125 gives 2 and 5, so "02:05". Minutes are not capped, so 6000 gives "100:00".
        int min = time / 60;
        int sec = time % 60;
        return (min < 10 ? "0" + min : "" + min) + ":" + (sec < 10 ? "0" + sec : "" + sec);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
