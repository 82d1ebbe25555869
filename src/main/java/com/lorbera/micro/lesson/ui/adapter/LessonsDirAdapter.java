/*
 * Shows a course directory in which each row is either a unit header or a chapter with its own
 * videos. On every bind, a chapter row builds one text view per video and colours the playing one.
 * Clicks go back as the chapter's adapter position plus the video's index. The list is set from
 * outside and is only read here.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;

import java.util.List;

/**
 * 课程详情的目录：type 2 的行是单元标题，其余行是章节及其视频，正在播放的视频高亮
 */
public class LessonsDirAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only rows of type 2 are unit headers; any other type value is drawn as a chapter.
     */
    private static final int TYPE_UNIT = 2;
    private final Context mContext;
    private List<LessonDirChapterModel> modelList;
    private OnItemClickListener onItemClickListener;

    /**
     * Receives the row's adapter position and the video's index inside that chapter's video list.
     */
    public interface OnItemClickListener {
        void onVideoClick(int chapterPosition, int videoPosition);
    }

    public LessonsDirAdapter(Context context) {
        mContext = context;
    }

    public List<LessonDirChapterModel> getModelList() {
        return modelList;
    }

    /**
     * Swaps the list without notifying the RecyclerView, so the caller must call a notify method
     * for the change to show.
     */
    public void setModelList(List<LessonDirChapterModel> modelList) {
        this.modelList = modelList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return modelList.get(position).getType() == TYPE_UNIT ? TYPE_UNIT : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_UNIT ? R.layout.item_lesson_detail_dir_unit : R.layout.item_lesson_detail_dir_chapter;
        // ViewHolder is abstract, so an empty anonymous subclass is enough; binding looks views up
        // through itemView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        LessonDirChapterModel model = modelList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(model.getName());
        // Unit rows only show the name, so binding stops here.
        if (getItemViewType(position) == TYPE_UNIT) {
            return;
        }
        LinearLayout ll_videos = holder.itemView.findViewById(R.id.ll_videos);
        // A recycled chapter row still holds the previous chapter's video views; clearing first
        // stops them piling up.
        ll_videos.removeAllViews();
        List<LessonDirVideoModel> videos = model.getVideoList();
        for (int i = 0; videos != null && i < videos.size(); i++) {
            // Copied on each pass of the loop so that every click listener keeps its own index.
            final int videoPosition = i;
            TextView tv_video = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_lesson_detail_dir_video, ll_videos, false);
            tv_video.setText(videos.get(i).getName());
            tv_video.setTextColor(mContext.getResources().getColor(videos.get(i).isPlaying()
                    ? R.color.lesson_dir_video_playing : R.color.lesson_dir_video_normal));
            tv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read at click time, so it follows moves made after this
                        // row was bound.
                        onItemClickListener.onVideoClick(holder.getAdapterPosition(), videoPosition);
                    }
                }
            });
            ll_videos.addView(tv_video);
        }
    }

    @Override
    public int getItemCount() {
        return modelList == null ? 0 : modelList.size();
    }
}
