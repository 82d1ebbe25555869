/*
 * Flattens the groups into rows in order: each group row, then its children only while the group
 * is in the expanded set. That set is keyed by group object, so equal beans share one state.
 * locate and getItemCount walk the same loop, so positions stay consistent. With no groups and an
 * empty-view producer, a single empty row appears.
 */
package com.hgdendi.expandablerecycleradapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the expandable RecyclerView adapter (in the project's variant, whose click listener
 * also carries the two "add" events). Rows are the groups, each followed by its children while it
 * is expanded; a tap on a group toggles it unless the listener intercepts the event. With no
 * groups, the empty-view producer's row is shown.
 */
public abstract class BaseExpandableRecyclerViewAdapter<GroupBean extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<ChildBean>,
        ChildBean, GroupViewHolder extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder,
        ChildViewHolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EMPTY = -1;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    protected ExpandableRecyclerViewOnClickListener mListener;
    private ViewProducer emptyViewProducer;
    private final Set<GroupBean> expanded = new HashSet<>();

    public abstract int getGroupCount();

    public abstract GroupBean getGroupItem(int groupIndex);

    public abstract List<GroupBean> getGroupList();

    public abstract GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int groupViewType);

    public abstract ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int childViewType);

    public abstract void onBindGroupViewHolder(GroupViewHolder holder, GroupBean groupBean, boolean isExpand);

    public abstract void onBindChildViewHolder(ChildViewHolder holder, GroupBean groupBean, ChildBean childBean);

    public void setListener(ExpandableRecyclerViewOnClickListener listener) {
        mListener = listener;
    }

    public void setEmptyViewProducer(ViewProducer producer) {
        emptyViewProducer = producer;
    }

    public void expandAll() {
        for (GroupBean group : getGroupList()) {
            if (group.isExpandable()) {
                expanded.add(group);
            }
        }
        notifyDataSetChanged();
    }

    /** Returns {group index, child index}; child index -1 marks the group row itself. */
    private int[] locate(int position) {
        // With group 0 expanded with two children and group 1 collapsed, position 3 passes group
        // 0's row and its two children and lands on {1, -1}.
        for (int g = 0; g < getGroupCount(); g++) {
            if (position == 0) {
                return new int[]{g, -1};
            }
            position--;
            GroupBean group = getGroupItem(g);
            int children = expanded.contains(group) ? group.getChildCount() : 0;
            if (position < children) {
                return new int[]{g, position};
            }
            position -= children;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            GroupBean group = getGroupItem(g);
            count += 1 + (expanded.contains(group) ? group.getChildCount() : 0);
        }
        return count == 0 && emptyViewProducer != null ? 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        if (getGroupCount() == 0) {
            return TYPE_EMPTY;
        }
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return emptyViewProducer.onCreateViewHolder(parent);
        }
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_EMPTY) {
            emptyViewProducer.onBindViewHolder(holder);
            return;
        }
        int[] at = locate(position);
        final GroupBean group = getGroupItem(at[0]);
        if (at[1] < 0) {
            final GroupViewHolder groupHolder = (GroupViewHolder) holder;
            onBindGroupViewHolder(groupHolder, group, expanded.contains(group));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expansion state is read before the listener runs. onGroupClicked fires even
                    // when the tap is then intercepted or the group is not expandable.
                    boolean isExpand = expanded.contains(group);
                    if (mListener != null) {
                        mListener.onGroupClicked(group);
                        if (mListener.onInterceptGroupExpandEvent(group, isExpand)) {
                            return;
                        }
                    }
                    if (!group.isExpandable()) {
                        return;
                    }
                    if (isExpand) {
                        expanded.remove(group);
                    } else {
                        expanded.add(group);
                    }
                    groupHolder.onExpandStatusChanged(BaseExpandableRecyclerViewAdapter.this, !isExpand);
                    notifyDataSetChanged();
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return mListener != null && mListener.onGroupLongClicked(group);
                }
            });
        } else {
            final ChildBean child = group.getChildAt(at[1]);
            onBindChildViewHolder((ChildViewHolder) holder, group, child);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onChildClicked(group, child);
                    }
                }
            });
        }
    }

    /** What a group needs to tell the adapter about its children. */
    public interface BaseGroupBean<ChildBean> {
        int getChildCount();

        ChildBean getChildAt(int childIndex);

        boolean isExpandable();
    }

    public abstract static class BaseGroupViewHolder extends RecyclerView.ViewHolder {
        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding);
    }

    public interface ExpandableRecyclerViewOnClickListener {
        boolean onGroupLongClicked(BaseGroupBean group);

        boolean onInterceptGroupExpandEvent(BaseGroupBean group, boolean isExpand);

        void onGroupClicked(BaseGroupBean group);

        void onChildClicked(BaseGroupBean group, Object child);

        void onChildAddPreClicked(BaseGroupBean group, Object child);

        void onChildAddLessonClicked(BaseGroupBean group, Object child);
    }
}
