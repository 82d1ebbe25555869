/*
 * Shows the photo grid on a publish page and reports taps through OnItemClickListener. Each entry
 * of the list passed to setList is one cell. An entry is the add cell only when showAdd is on and
 * the entry is null or empty; every other entry is loaded as an image. Positions passed to the
 * callbacks are indexes into that same list.
 */
package com.lorbera.schoollife.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.schoollife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布页的图片格子：空字符串一项是"添加"格（由调用方放在最后），其余为图片，可删除、可看大图
 */
public class PublishPhotoAdapter extends RecyclerView.Adapter<PublishPhotoAdapter.PhotoHolder> {

    public interface OnItemClickListener {
        void onAddClick();

        void onDeleteClick(int position);

        void onSeeBigPhotoClick(int position);
    }

    private final Context mContext;
    /** 是否显示"添加"格 */
    private final boolean showAdd;
    /** 图片上是否显示删除按钮 */
    private final boolean showDelete;
    /**
     * Starts empty, so getItemCount is 0 before setList; setList then keeps the caller's list by
     * reference.
     */
    private List<String> mList = new ArrayList<>();
    private OnItemClickListener mListener;

    public PublishPhotoAdapter(Context context, boolean showAdd, boolean showDelete) {
        this.mContext = context;
        this.showAdd = showAdd;
        this.showDelete = showDelete;
    }

    public void setList(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_publish_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        final String url = mList.get(position);
        // TextUtils.isEmpty is true for both null and empty; with showAdd off, such an entry goes
        // to the image loader like any other URL.
        final boolean isAdd = showAdd && TextUtils.isEmpty(url);
        if (isAdd) {
            holder.iv_photo.setImageResource(R.drawable.ic_publish_add_photo);
        } else {
            ImageLoaderHelper.displayImage(mContext, url, holder.iv_photo, R.drawable.ico_defpic);
        }
        // The delete button appears only on real photos and only when showDelete is set. For
        // example, the list ["a","b",""] with both flags on gives two photos with delete buttons
        // and one add cell without.
        holder.iv_delete.setVisibility(!isAdd && showDelete ? View.VISIBLE : View.GONE);
        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                if (isAdd) {
                    mListener.onAddClick();
                } else {
                    // The position is read at tap time so it matches the list after earlier
                    // deletions.
                    mListener.onSeeBigPhotoClick(holder.getAdapterPosition());
                }
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The adapter does not remove the entry itself; the list changes only when the
                    // listener edits it and refreshes the adapter.
                    mListener.onDeleteClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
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
