/*
 * Base RecyclerView adapter that owns its item list: subclasses bind from getList, setList
 * replaces the contents, and the dataSetChange helpers wrap the notify calls.
 */
package com.lorbera.framework.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，条目数即列表大小
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    /**
     * Final and only changed in place, so a reference from getList stays valid across setList;
     * edits made through it need a dataSetChange call to show.
     */
    private final List<T> mList = new ArrayList<T>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * 换成 list 的内容并刷新
     */
    public void setList(List<T> list) {
        // A null list just empties the adapter.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void dataSetChange() {
        notifyDataSetChanged();
    }

    public void dataSetChangeItemChanged(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 从列表移除一条并刷新
     */
    public void dataSetChangeItemRemoved(int position) {
        // position must be within 0..size-1 or remove throws IndexOutOfBoundsException.
        mList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one so their positions update; removing position 2 of
        // 5 leaves 4 items and refreshes positions 2 and 3 (count 4 - 2 = 2).
        notifyItemRangeChanged(position, mList.size() - position);
    }
}
