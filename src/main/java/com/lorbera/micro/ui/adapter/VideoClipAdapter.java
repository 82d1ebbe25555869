/*
 * Adapter position p holds cell p - 1, and positions 0 and list.size() + 1 are the padding items.
 * setList and setShowTimeList replace the cells and the kept segments. updateHidden turns the kept
 * segments into each cell's hidden part, and getItemWidth turns that into the pixel width used by
 * binding, getScrollWidth and updateImageShow. The getters return the adapter's own lists, so
 * edits made through them show on the next rebind.
 */
package com.lorbera.micro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.model.RecordShowModel;
import com.lorbera.micro.model.VideoClipData;
import com.lorbera.micro.record.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 剪辑时间轴的格子：第 0 项和最后一项是半屏宽的留白，中间每一格对应 VideoClipData 的一段时间。
 * showList 是保留下来的片段（秒），每一格按保留的部分算出隐藏方式和显示宽度：
 * 整格被删 hiddenType 1（宽 0），左边被删 2，右边被删 3（hiddenSplitPosition 是分割处离格子左边的像素）。
 */
public class VideoClipAdapter extends RecyclerView.Adapter<VideoClipAdapter.ViewHolder> {

    private Context mContext;
    private int screenWidth;
    private int leftRightWidth;
    /**
     * Passed as the second LayoutParams argument, so it sets each item's height, not its width.
     */
    private int contentItemWidth;
    private List<VideoClipData> list = new ArrayList<>();
    private List<RecordShowModel> showList = new ArrayList<>();

    public VideoClipAdapter(Context context, int screenWidth, int leftRightWidth, int contentItemWidth) {
        this.mContext = context;
        this.screenWidth = screenWidth;
        this.leftRightWidth = leftRightWidth;
        this.contentItemWidth = contentItemWidth;
    }

    public List<VideoClipData> getList() {
        return list;
    }

    public List<RecordShowModel> getShowList() {
        return showList;
    }

    /**
     * @param resetShow true 时保留片段重置为整段视频（第一格开始到最后一格结束）
     */
    public void setList(List<VideoClipData> list, boolean resetShow) {
        // Kept by reference. With resetShow false, the old showList is laid over the new cells as
        // it is.
        this.list = list;
        if (resetShow) {
            showList = new ArrayList<>();
            if (list.size() > 0) {
                RecordShowModel all = new RecordShowModel();
                all.setStartTime(list.get(0).startTime);
                // Example: cells ending at 10, 20 and 25 that start from 0 give one kept segment,
                // 0-25.
                all.setEndTime(list.get(list.size() - 1).endTime);
                showList.add(all);
            }
        }
        updateHidden();
        notifyDataSetChanged();
    }

    /**
     * @param isDelete true 表示删掉了片段，要重新计算每格的隐藏部分；分割不改变保留的时间
     */
    public void setShowTimeList(List<RecordShowModel> showList, boolean isDelete) {
        // With isDelete false only the reference changes; hidden parts and widths stay as they
        // were until the next updateHidden.
        this.showList = showList;
        if (isDelete) {
            updateHidden();
            notifyDataSetChanged();
        }
    }

    /**
     * 按保留片段算出每格的隐藏方式；一格最多分割一次，所以保留部分是整格、左段、右段或没有
     */
    private void updateHidden() {
        for (VideoClipData bean : list) {
            int fullEnd = bean.startTime + bean.time;
            int keepStart = -1;
            int keepEnd = -1;
            // Takes the smallest start and the largest end among all overlaps. This describes the
            // kept part correctly only while that part is one contiguous piece of the cell.
            for (RecordShowModel show : showList) {
                int start = Math.max(show.getStartTime(), bean.startTime);
                int end = Math.min(show.getEndTime(), fullEnd);
                // The test is strict: segment 0-10 and cell 10-20 give start 10, end 10 and no
                // overlap. A cell with time 0 never overlaps, so it becomes type 1 and the
                // divisions below never divide by 0.
                if (start < end) {
                    keepStart = keepStart == -1 ? start : Math.min(keepStart, start);
                    keepEnd = Math.max(keepEnd, end);
                }
            }
            if (keepStart == -1) {
                bean.hiddenType = 1;
                bean.hiddenSplitPosition = 0;
            } else if (keepStart == bean.startTime && keepEnd == fullEnd) {
                bean.hiddenType = 0;
                bean.hiddenSplitPosition = 0;
            } else if (keepStart == bean.startTime) {
                bean.hiddenType = 3;
                // Example: cell 10-20, width 100, kept part 10-14 gives 100 * 4 / 10 = 40 px,
                // which getItemWidth returns as the shown width; multiplying before dividing keeps
                // integer precision.
                bean.hiddenSplitPosition = bean.width * (keepEnd - bean.startTime) / bean.time;
            } else {
                bean.hiddenType = 2;
                // Example: the same cell with kept part 14-20 gives a split of 40 and a shown
                // width of 100 - 40 = 60.
                bean.hiddenSplitPosition = bean.width * (keepStart - bean.startTime) / bean.time;
            }
        }
    }

    /**
     * 适配器位置上的显示宽度：两端留白各半屏，格子只算保留部分
     */
    public int getItemWidth(int position) {
        if (position == 0 || position == list.size() + 1) {
            return leftRightWidth;
        }
        VideoClipData bean = list.get(position - 1);
        // hiddenType 0 and any unknown value fall to default and show the full width.
        switch (bean.hiddenType) {
            case 1:
                return 0;
            case 2:
                return bean.width - bean.hiddenSplitPosition;
            case 3:
                return bean.hiddenSplitPosition;
            default:
                return bean.width;
        }
    }

    /**
     * 整条时间轴的宽度（含两端留白）
     */
    public int getScrollWidth() {
        int width = 0;
        for (int i = 0; i < getItemCount(); i++) {
            width += getItemWidth(i);
        }
        return width;
    }

    /**
     * 滚动停下后重绘屏幕上能看到的格子
     */
    public void updateImageShow(int scrollX, boolean isRefresh) {
        int x = 0;
        for (int i = 0; i < getItemCount(); i++) {
            int width = getItemWidth(i);
            // x is item i's left edge on the timeline. The item is refreshed when [x, x + width]
            // touches [scrollX, scrollX + screenWidth], edges included. With isRefresh false
            // nothing is notified.
            if (isRefresh && x + width >= scrollX && x <= scrollX + screenWidth) {
                notifyItemChanged(i);
            }
            x += width;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(new View(mContext));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        boolean isPadding = position == 0 || position == list.size() + 1;
        // New params on each bind make the size follow the latest hidden state. A deleted cell
        // binds at width 0 instead of being removed, so positions stay tied to cell indexes.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(getItemWidth(position), contentItemWidth));
        holder.itemView.setBackgroundResource(isPadding ? android.R.color.transparent : R.color.video_clip_item_bg);
    }

    @Override
    public int getItemCount() {
        return list.size() + 2;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
