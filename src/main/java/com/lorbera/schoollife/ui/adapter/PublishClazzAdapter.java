/*
 * Lists classes as checkboxes and writes each tap straight back into the TempModel of the list
 * given to setList, so the caller reads the choices from its own list.
 */
package com.lorbera.schoollife.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.schoollife.R;
import com.lorbera.schoollife.model.TempModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态时选择可见班级：点一格切换该班级的勾选
 */
public class PublishClazzAdapter extends RecyclerView.Adapter<PublishClazzAdapter.ClazzHolder> {

    private final Context mContext;
    private List<TempModel> mList = new ArrayList<>();

    public PublishClazzAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<TempModel> list) {
        // The list is kept by reference, not copied; it must not be null, because getItemCount
        // reads its size.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ClazzHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClazzHolder(LayoutInflater.from(mContext).inflate(R.layout.item_publish_clazz, parent, false));
    }

    @Override
    public void onBindViewHolder(ClazzHolder holder, int position) {
        final TempModel model = mList.get(position);
        holder.cb_clazz.setText(model._name);
        // Setting the box from _isCheckd on each bind keeps a recycled row from showing another
        // class's state.
        holder.cb_clazz.setChecked(model._isCheckd);
        // A click listener, unlike a checked-change listener, does not fire from the setChecked
        // call above, so binding never writes to the model.
        holder.cb_clazz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model._isCheckd = ((CheckBox) v).isChecked();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ClazzHolder extends RecyclerView.ViewHolder {
        CheckBox cb_clazz;

        ClazzHolder(View itemView) {
            super(itemView);
            cb_clazz = itemView.findViewById(R.id.cb_clazz);
        }
    }
}
