/*
 * Binds RepositoryModel items from the base adapter's list. The edit flag decides whether the
 * checkbox shows and what a tap on a row does. Both listeners and the flag are set by the host
 * screen.
 */
package com.lorbera.repository.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.repository.R;
import com.lorbera.repository.model.RepositoryModel;

import java.util.List;

/**
 * 我的上传列表：首图和标题；编辑时每行可勾选，勾选交给 OnCheckedChangeListener，否则点行交给 OnItemClickListener
 */
public class RepositoryUploadAdapter extends BaseAdapter<RepositoryModel, RepositoryUploadAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int position, boolean isChecked);
    }

    private OnItemClickListener onItemClickListener;
    private OnCheckedChangeListener onCheckedChangeListener;
    private boolean edit;

    public RepositoryUploadAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    /**
     * Only stores the flag. Row taps read it at once, but checkbox visibility changes only when
     * rows are bound again.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_repository_upload, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        RepositoryModel model = getList().get(position);
        holder.tv_title.setText(model.getTitle());
        List<String> images = model.getImageURLs();
        // Uses the first image URL, or null when the list is null or empty, with the default
        // repository image as the placeholder.
        ImageLoaderHelper.displayImage(mContext, images == null || images.isEmpty() ? null : images.get(0), holder.iv_image, R.drawable.repository_default_image);
        holder.cb_check.setVisibility(edit ? View.VISIBLE : View.GONE);
        // Bound from the model each time, so the listener must write a change back into the model,
        // or a rebind shows the old state.
        holder.cb_check.setChecked(model.isCheck());
        // This is a click listener rather than a checked-change listener, so the setChecked call
        // above does not reach the callback.
        holder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckedChangeListener.onCheckedChanged(position, holder.cb_check.isChecked());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit) {
                    // performClick toggles the checkbox and runs its click listener, so a row tap
                    // and a checkbox tap report the same way.
                    holder.cb_check.performClick();
                } else {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_check;
        ImageView iv_image;
        TextView tv_title;

        ViewHolder(View view) {
            super(view);
            cb_check = (CheckBox) view.findViewById(R.id.cb_check);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
