/*
 * Shows the images picked for a notice as a grid of cells and sends taps back through
 * OnItemClickListener. The adapter holds the caller's own list, so the caller adds or removes
 * NoticeImageModel items and then calls setList or a notify method to redraw. Each picked image
 * gets its own cell with a delete badge. While fewer than NoticePublishActivity.MAX_PICTRUE images
 * are held, one extra cell at index list.size() acts as the add button.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.NoticeImageModel;
import com.lorbera.user.ui.activity.message.NoticePublishActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布通知的图片格子：已选图片（可删、可看大图），不满 MAX_PICTRUE 张时最后一格是添加
 */
public class PublishPictrueAdapter extends RecyclerView.Adapter<PublishPictrueAdapter.ViewHolder> {

    /**
     * Callbacks for the three kinds of tap; the positions passed to onDelete and onSeeBig index
     * into the list given to setList.
     */
    public interface OnItemClickListener {
        void onAdd();

        void onDelete(int position);

        void onSeeBig(int position);
    }

    private final Context mContext;
    private List<NoticeImageModel> list = new ArrayList<>();
    private OnItemClickListener listener;

    public PublishPictrueAdapter(Context context) {
        mContext = context;
    }

    /**
     * 直接使用传入的列表，调用方增删后刷新即可
     */
    public void setList(List<NoticeImageModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The add cell is counted only below the limit. With n images and n under the max, the
        // count is n + 1 and the last index, n, is the add cell. At the max the count is n and
        // there is no add cell.
        return list.size() < NoticePublishActivity.MAX_PICTRUE ? list.size() + 1 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_publish_pictrue, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Index list.size() can only exist when getItemCount counted the add cell.
        if (position == list.size()) {
            // Holders are recycled, so a holder that last showed an image must have its delete
            // badge hidden here.
            holder.iv_delete.setVisibility(View.GONE);
            holder.iv_pictrue.setImageResource(R.drawable.msg_publish_add);
            holder.iv_pictrue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdd();
                }
            });
            return;
        }
        NoticeImageModel model = list.get(position);
        // Local files and remote paths are loaded through different ImageLoaderHelper calls,
        // chosen by the isLocal flag.
        if (model.isLocal) {
            ImageLoaderHelper.displayLocalImage(mContext, model.path, holder.iv_pictrue);
        } else {
            ImageLoaderHelper.displayImage(mContext, model.path, holder.iv_pictrue, R.drawable.msg_publish_add);
        }
        // Set back to visible because this holder may last have been the add cell, which hid the
        // badge.
        holder.iv_delete.setVisibility(View.VISIBLE);
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });
        holder.iv_pictrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSeeBig(position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pictrue;
        ImageView iv_delete;

        ViewHolder(View view) {
            super(view);
            iv_pictrue = (ImageView) view.findViewById(R.id.iv_pictrue);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }
}
