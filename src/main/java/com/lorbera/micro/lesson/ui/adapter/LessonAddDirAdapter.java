/*
 * Shows a two-level directory for adding lessons: LessonUploadDirModel groups, each with
 * LessonUploadDirChildModel children. These reach the expandable base adapter through
 * getGroupCount, getGroupItem and getGroupList, all reading mList. Group rows show only a name.
 * Child rows show a name and an icon, and a tap on either calls onChildAddLessonClicked with the
 * group and the child. setmList replaces the contents, and the three-argument constructor also
 * records a structure value.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonUploadDirChildModel;
import com.lorbera.micro.lesson.model.LessonUploadDirModel;

import java.util.List;

public class LessonAddDirAdapter extends BaseExpandableRecyclerViewAdapter<LessonUploadDirModel, LessonUploadDirChildModel,
        LessonAddDirAdapter.GroupVH, LessonAddDirAdapter.ChildVH> {

    private Context mContext;
    private List<LessonUploadDirModel> mList;
    private int structure;

    /**
     * With no list held yet, the passed list is adopted as it is. Otherwise its items are copied
     * into the list already held, so the first list object stays the one the adapter reads. The
     * method itself triggers no redraw.
     */
    public void setmList(List<LessonUploadDirModel> mList) {
        if (this.mList == null)
            this.mList = mList;
        else {
            this.mList.clear();
            this.mList.addAll(mList);
        }
    }

    /**
     * This constructor leaves structure at 0.
     */
    public LessonAddDirAdapter(Context context, List<LessonUploadDirModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    public LessonAddDirAdapter(Context context, List<LessonUploadDirModel> list, int structure) {
        this.mContext = context;
        this.structure = structure;
        this.mList = list;
    }

    @Override
    public int getGroupCount() {
        // mList must be non-null here; a null list given to a constructor fails as soon as the
        // group count is read.
        return mList.size();
    }

    @Override
    public LessonUploadDirModel getGroupItem(int groupIndex) {
        return mList.get(groupIndex);
    }

    @Override
    public List<LessonUploadDirModel> getGroupList() {
        return mList;
    }

    @Override
    public GroupVH onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_add_group, parent, false));
    }

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_add_child, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupVH holder, final LessonUploadDirModel groupBean, boolean isExpanded) {
        holder.nameTv.setText(groupBean.getName());
    }

    @Override
    public void onBindChildViewHolder(ChildVH holder, final LessonUploadDirModel groupBean, final LessonUploadDirChildModel sampleChildBean) {
        holder.nameTv.setText(sampleChildBean.getName());

        sampleChildBean.getIfOnline();//0-下架，1-上架
        sampleChildBean.getPreviewIfOnline();//0-下架，1-上架

        // Listeners are set anew on every bind, so a recycled holder reports the group and child
        // it now shows. The null check lets taps pass silently before a listener is set.
        holder.im_to_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onChildAddLessonClicked(groupBean, sampleChildBean);
                }
            }
        });

        // The name text fires the same callback as the icon, so both parts of the child row lead
        // to the same action.
        holder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onChildAddLessonClicked(groupBean, sampleChildBean);
                }
            }
        });
    }

    static class GroupVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder {

        View view_line;
        TextView nameTv;

        GroupVH(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.group_item_name);
        }

        /**
         * Left empty, so group rows change nothing visually when expanding or collapsing.
         */
        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding) {

        }

    }

    static class ChildVH extends RecyclerView.ViewHolder {
        TextView nameTv;
        ImageView im_to_content;

        ChildVH(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.child_item_name);
            im_to_content = (ImageView) itemView.findViewById(R.id.im_to_content);
        }
    }
}
