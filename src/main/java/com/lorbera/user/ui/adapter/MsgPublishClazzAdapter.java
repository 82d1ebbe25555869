/*
 * Shows one checkbox per TempModel and writes each tap back to that model's _isCheckd, so the
 * selections are read from the list passed to setList.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.ui.activity.message.NoticePublishActivity.TempModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布通知时可勾选的班级或年级，勾选状态记在 TempModel._isCheckd
 */
public class MsgPublishClazzAdapter extends RecyclerView.Adapter<MsgPublishClazzAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 before setList is called.
     */
    private List<TempModel> list = new ArrayList<>();

    public MsgPublishClazzAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<TempModel> list) {
        // The list is kept by reference and fully redrawn; later changes to it need another
        // notify.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg_publish_clazz, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TempModel model = list.get(position);
        holder.cb_clazz.setText(model._name);
        // The state is restored from the model on every bind, so a recycled checkbox shows the
        // right value.
        holder.cb_clazz.setChecked(model._isCheckd);
        holder.cb_clazz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click listener is used rather than a checked-change listener, so only user
                // taps write back and the setChecked above does not.
                model._isCheckd = holder.cb_clazz.isChecked();
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_clazz;

        ViewHolder(View view) {
            super(view);
            cb_clazz = (CheckBox) view.findViewById(R.id.cb_clazz);
        }
    }
}
