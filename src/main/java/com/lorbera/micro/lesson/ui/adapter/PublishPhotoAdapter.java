package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;

import java.util.List;

/**
 * 发布页的图片格子：列表里的 "" 是添加格，其余是图片（可删除、可看大图）。
 * 持有调用方的列表本身，调用方改列表后 notifyDataSetChanged 即可
 */
public class PublishPhotoAdapter extends RecyclerView.Adapter<PublishPhotoAdapter.PhotoHolder> {

    private final Context mContext;
    /**
     * 图片上是否显示删除按钮
     */
    private final boolean canDelete;
    private List<String> list;
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onAddClick();

        void onDeleteClick(int position);

        void onSeeBigPhotoClick(int position);
    }

    public PublishPhotoAdapter(Context context, boolean canDelete) {
        mContext = context;
        this.canDelete = canDelete;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_publish_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        final String path = list.get(position);
        final boolean isAdd = TextUtils.isEmpty(path);
        if (isAdd) {
            holder.iv_photo.setImageResource(R.drawable.ic_publish_add_photo);
        } else {
            ImageLoaderHelper.displayImage(mContext, path, holder.iv_photo, R.drawable.ic_publish_add_photo);
        }
        holder.iv_delete.setVisibility(!isAdd && canDelete ? View.VISIBLE : View.GONE);
        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    return;
                }
                if (isAdd) {
                    clickListener.onAddClick();
                } else {
                    clickListener.onSeeBigPhotoClick(holder.getLayoutPosition());
                }
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onDeleteClick(holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;
        ImageView iv_delete;

        PhotoHolder(View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
