/*
 * Shows a lesson's table of contents as one flat RecyclerView list that mixes three row kinds:
 * units, chapters and videos. Each item's getViewType() picks the layout and ViewHolder in
 * onCreateViewHolder, and onBindViewHolder casts the item to the model class that matches that
 * holder. Each holder sends clicks to the single onDirItemListener with the row's adapter
 * position. The listener is read when the click happens, so it can be set before or after rows are
 * created.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonDirItemType;
import com.lorbera.micro.lesson.model.LessonDirUnitModel;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;

import java.util.ArrayList;

public class LessonDirVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Flat list in display order. It starts empty, so getItemCount() returns 0 until setLessonList
     * is called.
     */
    private ArrayList<LessonDirItemType> lessonList = new ArrayList<>();
    private onDirItemListener onDirItemListener;

    public LessonDirVideoAdapter(Context mContext) {
        this.context = mContext;
    }

    public LessonDirVideoAdapter.onDirItemListener getOnDirItemListener() {
        return onDirItemListener;
    }

    public void setOnDirItemListener(LessonDirVideoAdapter.onDirItemListener onDirItemListener) {
        this.onDirItemListener = onDirItemListener;
    }

    public ArrayList<LessonDirItemType> getLessonList() {
        return lessonList;
    }

    /**
     * @param lessonList
     */
    public void setLessonList(ArrayList<LessonDirItemType> lessonList) {
        // Keeps the caller's list reference instead of copying it, then redraws every row, because
        // notifyDataSetChanged() gives no finer change information.
        this.lessonList = lessonList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The item decides its own row kind. The value must be 0, 1 or 2 to match the switch in
        // onCreateViewHolder.
        LessonDirItemType item = lessonList.get(position);
        return item.getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // 0: chapter, 1: subchapter, 2: video
        switch (viewType) {
            // Type 0 is a unit row. onBindViewHolder casts its item to LessonDirUnitModel, so any
            // item that reports type 0 must be that class or the cast throws.
            case 0:
                View viewChapter = inflater.inflate(R.layout.item_lesson_dir_chapter, parent, false);
                return new ChapterViewHolder(viewChapter);
            case 1:
                View viewSubchapter = inflater.inflate(R.layout.item_lesson_dir_selction, parent, false);
                return new SubchapterViewHolder(viewSubchapter);
            case 2:
                View viewVideo = inflater.inflate(R.layout.item_lesson_dir_video_child, parent, false);
                return new VideoViewHolder(viewVideo);

        }
        // Reached only for a view type other than 0, 1 or 2.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LessonDirItemType bean = lessonList.get(position);
        if (holder instanceof ChapterViewHolder) {
            ChapterViewHolder holders = (ChapterViewHolder) holder;
            // Which holder is used comes from getViewType(), so this cast holds only while the
            // item's class and its reported type agree.
            LessonDirUnitModel lesson = (LessonDirUnitModel) bean;
            holders.tv_name.setText(lesson.getName());
        }
        if (holder instanceof SubchapterViewHolder) {
            SubchapterViewHolder holders = (SubchapterViewHolder) holder;
            LessonDirChapterModel lesson = (LessonDirChapterModel) bean;
            holders.tv_name.setText(lesson.getName());

            // A chapter with at least one video is drawn in dark text (#333333). An empty chapter
            // is greyed out (#999999). Both branches set a color so a recycled row never keeps the
            // previous chapter's color.
            if (lesson.getVideoList().size() > 0) {
                holders.tv_name.setTextColor(Color.parseColor("#333333"));
            } else {
                holders.tv_name.setTextColor(Color.parseColor("#999999"));
            }

        }
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder holders = (VideoViewHolder) holder;
            LessonDirVideoModel lesson = (LessonDirVideoModel) bean;
            holders.tv_name.setText(lesson.getName());
        }
    }

    @Override
    public int getItemCount() {
        return lessonList.size();
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        /**
         * @param itemView
         */
        public ChapterViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDirItemListener != null) {
                        // getLayoutPosition() is read at click time, so the index reflects the
                        // current layout rather than the position when the holder was created.
                        onDirItemListener.videoClickListener(getLayoutPosition());
                    }
                }
            });

        }
    }

    class SubchapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        private RelativeLayout edit;

        /**
         * @param itemView
         */
        public SubchapterViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            this.edit = itemView.findViewById(R.id.edit);
            // The edit area gets its own listener and passes the clicked view along, so the
            // receiver can anchor UI to it. Clicks there go to editClickListener instead of the
            // row-wide videoClickListener.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDirItemListener != null) {
                        onDirItemListener.editClickListener(getLayoutPosition(), v);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDirItemListener != null) {
                        onDirItemListener.videoClickListener(getLayoutPosition());
                    }
                }
            });

        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        /**
         * @param itemView
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDirItemListener != null) {
                        onDirItemListener.videoClickListener(getLayoutPosition());
                    }
                }
            });

        }
    }

    /**
     * Callbacks for row clicks. Every row kind reports through videoClickListener, and only
     * chapter rows use editClickListener, so receivers must look up the item's type themselves.
     */
    public interface onDirItemListener {

        void editClickListener(int position, View view);

        void videoClickListener(int position);
    }
}
