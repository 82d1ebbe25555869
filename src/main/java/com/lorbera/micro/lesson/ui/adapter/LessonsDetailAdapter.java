/*
 * A lesson directory is shown as one flat list of LessonDirChapterModel rows whose getType value
 * picks the layout: type 2 is a chapter header with just a name, and any other type is a
 * subchapter row. A subchapter row shows its video count and a courseware link when files exist,
 * and embeds a vertical nested RecyclerView of its videos. Each nested list runs on a
 * LessonsDetailsChildAdapter that is created on first bind and cached per position in
 * childAdapterMap. Video taps reach OnItemClickListener as a parent and child position pair;
 * courseware taps send the row's layout position. setModelList must run before the list is shown,
 * and it empties the cache whenever the data changes.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.widgets.FlowLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonCoursewareModel;
import com.lorbera.micro.lesson.model.LessonDirChapterContentModel;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String TAG = "LessonsDirAdapter";
    private List<LessonDirChapterModel> modelList;
    /**
     * Child adapters are keyed by binding position. The adapter and listener for a position are
     * built once and reused on every later bind, until setModelList replaces the list.
     */
    private Map<Integer, LessonsDetailsChildAdapter> childAdapterMap;

    private OnItemClickListener mOnItemClickListener = null;

    public LessonsDetailAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        childAdapterMap = new HashMap<>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public List<LessonDirChapterModel> getModelList() {
        return modelList;
    }

    /**
     * Stores the reference and drops the child adapters built for the old list. It must be set
     * before the list is attached, because getItemCount and getItemViewType dereference it.
     */
    public void setModelList(List<LessonDirChapterModel> list) {
        this.modelList = list;
        childAdapterMap.clear();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 2 is a chapter header
        if (viewType == 2) {
            View root = mLayoutInflater.inflate(R.layout.item_lesson_detail_chapter, parent, false);
            return new ChapterViewHolder(root);
        }
        View root = mLayoutInflater.inflate(R.layout.item_lesson_detail_subchapter, parent, false);
        return new SubchapterViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Looks the model up through the holder's binding position rather than the position
        // parameter; both name the same row during a normal bind.
        LessonDirChapterModel model = modelList.get(holder.getBindingAdapterPosition());
        List<LessonDirVideoModel> videoModels = model.getVideoList();

        // Recomputes the view type from the model so the cast below matches the holder that
        // onCreateViewHolder built for that type.
        if (getItemViewType(holder.getBindingAdapterPosition()) == 2) {
            ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
            chapterViewHolder.tv_name.setText(model.getName());
        } else {
            SubchapterViewHolder subchapterViewHolder = (SubchapterViewHolder) holder;
            subchapterViewHolder.tv_name.setText(model.getName());

            // A null video list counts as 0 and hides the nested list.
            if (videoModels != null) {
                subchapterViewHolder.tv_video_count.setText("共" + videoModels.size() + "个视频");
            } else {
                subchapterViewHolder.tv_video_count.setText("共0个视频");
            }

            LessonDirChapterContentModel chapterContentModel = model.getMicrolectureContent();
            if (chapterContentModel != null) {
                List<LessonCoursewareModel> coursewareModels = chapterContentModel.getFileList();
                // Courseware counts as present only for a non-null, non-empty file list;
                // INVISIBLE, unlike GONE, keeps the link's space in the row.
                if (coursewareModels != null && coursewareModels.size() > 0) {
                    subchapterViewHolder.tv_courseware.setVisibility(View.VISIBLE);
                } else {
                    subchapterViewHolder.tv_courseware.setVisibility(View.INVISIBLE);
                }
            } else {
                subchapterViewHolder.tv_courseware.setVisibility(View.INVISIBLE);
            }

            // An empty but non-null video list still shows the nested list, with zero items; only
            // null hides it.
            if (videoModels != null) {
                subchapterViewHolder.recyclerview.setVisibility(View.VISIBLE);
                // The cache is keyed by position, so a cached child adapter keeps the video list
                // it was built with until setModelList clears the map.
                LessonsDetailsChildAdapter childAdapter = childAdapterMap.get(holder.getBindingAdapterPosition());
                if (childAdapter == null) {
                    // Captured once at creation; the click callback below always reports this
                    // position for every video in the nested list.
                    final int parentPosition = holder.getBindingAdapterPosition();
                    childAdapter = new LessonsDetailsChildAdapter(mContext, videoModels);
                    childAdapter.setOnItemClickListener(new LessonsDetailsChildAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int childPosition) {
                            if (mOnItemClickListener != null) {
                                // The parent position is the one the child adapter was built
                                // and cached for, whichever holder shows it now.
                                mOnItemClickListener.onVideoClick(parentPosition, childPosition);
                            }
                        }
                    });

                    childAdapterMap.put(holder.getBindingAdapterPosition() , childAdapter);
                }

                // Set on every bind because a recycled holder may still show the child adapter of
                // a different position.
                subchapterViewHolder.recyclerview.setAdapter(childAdapter);
                // rebinding a recycled holder must not stack another decoration
                if (subchapterViewHolder.recyclerview.getItemDecorationCount() == 0) {
                    // 30 dp is converted to pixels for the current screen density and applied as
                    // the top offset of each nested video row.
                    subchapterViewHolder.recyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 30)));
                }
            } else {
                subchapterViewHolder.recyclerview.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the flat chapter list, headers and subchapters together.
        return modelList.size();
    }

    public interface OnItemClickListener {
        void onVideoClick(int parentPosition, int childPosition);
        /**
         * Receives the subchapter's layout position, not an index into its file list.
         */
        void onCoursewareClick(int position);
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    class SubchapterViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_courseware;
        ImageView iv_expand_status;
        TextView tv_video_count;
        RecyclerView recyclerview;
        LinearLayout ll_top;

        public SubchapterViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_courseware = (TextView) itemView.findViewById(R.id.tv_courseware);
            iv_expand_status = (ImageView) itemView.findViewById(R.id.iv_expand_status);
            tv_video_count = (TextView) itemView.findViewById(R.id.tv_video_count);
            recyclerview = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            // Nested lists use a vertical LinearLayoutManager, and with nested scrolling off the
            // outer list handles the scroll gestures.
            recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerview.setNestedScrollingEnabled(false);
            // The position is read at click time so a recycled holder reports the row it currently
            // shows.
            tv_courseware.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onCoursewareClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the top edge gets space, so the first video also sits one gap below the row
            // header and no space is added below the last.
            outRect.top = space;
        }
    }

    class TopViewHolder extends RecyclerView.ViewHolder {
        FlowLayout flowlayout;

        public TopViewHolder(View itemView) {
            super(itemView);
            flowlayout = (FlowLayout) itemView.findViewById(R.id.flowlayout);
        }
    }

    /**
     * The model's type becomes the view type as is; 2 selects the chapter header in
     * onCreateViewHolder and every other value selects the subchapter layout.
     */
    public int getItemViewType(int position) {
        LessonDirChapterModel chapterModel = modelList.get(position);
        return chapterModel.getType();
    }

}
