/*
 * Lists lesson videos with a title, an mm:ss duration and a rounded cover image, and reports taps
 * by row position through an ItemClick callback. The list comes from setLessonDirVideoModels, and
 * the row count follows its size.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.VideoHolder> {
    private Context mContext;
    private final LayoutInflater inflater;

    public VideoDetailAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Receives the layout position of a tapped row. It must be set before rows can be tapped,
     * because the click handler calls it without a check.
     */
    private ItemClick itemClick;

    public interface ItemClick {
        void onItemListener(int position);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    private List<LessonDirVideoModel> lessonDirVideoModels = new ArrayList<>();

    /**
     * Returns the field itself, so changes to it affect the rows shown.
     */
    public List<LessonDirVideoModel> getLessonDirVideoModels() {
        return lessonDirVideoModels;
    }

    /**
     * Replaces the list reference without notifying the view, so callers refresh it themselves.
     */
    public void setLessonDirVideoModels(List<LessonDirVideoModel> lessonDirVideoModels) {
        this.lessonDirVideoModels = lessonDirVideoModels;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_video_detail, parent, false);
        return new VideoHolder(view);
    }

    /**
     * Null, zero or negative input gives an empty string. Minutes are not carried into hours: 65
     * gives "01:05" and 3725 gives "62:05".
     */
    public static String getTimeStr(Long second) {
        String time = "";
        if (second != null && second > 0) {
            long minute = second / 60;
            String minuteStr = minute < 10 ? "0" + minute : minute + "";
            long seconds = second % 60;
            String secondStr = seconds < 10 ? "0" + seconds : seconds + "";
            time = minuteStr + ":" + secondStr;
        }
        return time;
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        LessonDirVideoModel videoModel = lessonDirVideoModels.get(position);
        holder.tv_title.setText(videoModel.getChaperName());
        holder.tv_time.setText(getTimeStr(videoModel.getVideoTime()));
        // RoundedCorners takes its radius in pixels, here 20. The same default drawable is shown
        // while the image loads and when the load fails.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
        options.placeholder(R.drawable.video_clip_icon_preview_default).error(R.drawable.video_clip_icon_preview_default);
        Glide.with(mContext).load(videoModel.getVideoImage()).apply(options).into(holder.im_cover);
    }

    @Override
    public int getItemCount() {
        return lessonDirVideoModels.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title;
        private final TextView tv_time;
        private final ImageView im_cover;

        public VideoHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            im_cover = itemView.findViewById(R.id.im_cover);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position as currently laid out, which the listener uses as an
                    // index into lessonDirVideoModels.
                    itemClick.onItemListener(getLayoutPosition());
                }
            });
        }
    }

}
