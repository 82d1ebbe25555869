/*
 * Renders the videos of one subchapter from the list reference handed in at construction or
 * through setModelList; the list is kept as given, not copied. Each row shows the video name and
 * cover. A row with a video URL also shows its duration as minutes and seconds and makes the
 * status icon visible; a row without one shows a placeholder text and hides the icon. Taps report
 * the row's layout position to OnItemClickListener, which the parent directory adapter uses to
 * pair the tap with its own row position.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;

import java.util.List;

public class LessonsDetailsChildAdapter extends RecyclerView.Adapter<LessonsDetailsChildAdapter.ItemViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String TAG = "LessonsDirChildAdapter_";
    /**
     * Must be non-null before the adapter is attached, since getItemCount and onBindViewHolder
     * read it directly.
     */
    private List<LessonDirVideoModel> modelList;

    private OnItemClickListener mOnItemClickListener = null;

    public LessonsDetailsChildAdapter(Context context, List<LessonDirVideoModel> list) {
        TLog.i(TAG, "LessonsDirChildAdapter()");
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        modelList = list;

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public List<LessonDirVideoModel> getModelList() {
        return modelList;
    }

    public void setModelList(List<LessonDirVideoModel> list) {
        this.modelList = list;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_lesson_details_subchapter_child, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        LessonDirVideoModel model = modelList.get(position);
        // Logs the cover image URL on each bind.
        Log.d(TAG, "onBindViewHolder: " + model.getVideoImage());
        holder.tv_name.setText(model.getName());
        ImageLoaderHelper.displayImage(mContext, model.getVideoImage(), holder.im_video_cover, R.drawable.ico_defpic);
        // A null or empty URL marks the video as missing, whatever its stored duration is.
        if(TextUtils.isEmpty(model.getVideoUrl())){
            holder.tv_time.setText("暂无视频");
            // INVISIBLE keeps the icon's space so rows line up whether or not a video exists.
            holder.iv_lesson_status.setVisibility(View.INVISIBLE);
        }else{
            // A video with a URL but a null or non-positive duration gets an empty time label from
            // getTimeStr.
            holder.tv_time.setText(getTimeStr(model.getVideoTime()));
            holder.iv_lesson_status.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_lesson_status;
        TextView tv_name;
        TextView tv_time;
        ImageView im_video_cover;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_lesson_status = (ImageView) itemView.findViewById(R.id.iv_lesson_status);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            im_video_cover = itemView.findViewById(R.id.im_video_cover);
            // Bound once per holder; getLayoutPosition gives the row shown at the moment of the
            // tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * 根据秒数返回 **分**秒
     *
     * @param second
     */
    public static String getTimeStr(Long second) {
        // Null, zero and negative inputs all return an empty string instead of "00:00".
        if (second == null || second <= 0)
            return "";
        String strTime = "";
        // Whole minutes, padded to two digits; there is no hour field, so 3725 seconds becomes 62
        // minutes, and the result is "62:05".
        long qian = second / 60;
        if (qian < 10) {
            strTime += "0" + qian;
        } else {
            strTime += qian + "";
        }
        strTime += ":";
        // The remaining 0 to 59 seconds, padded the same way; for 125 seconds this gives 2 minutes
        // and 5 seconds, which is "02:05".
        long m = second % 60;
        if (m < 10) {
            strTime += "0" + m;
        } else {
            strTime += m + "";
        }
        return strTime;
    }
}
