/*
 * Binds a list of assigned tasks into RecyclerView rows, one AssignTaskMoudel per row, using the
 * item_task_list layout and the list held by BaseAdapter. The holder looks up each child view once
 * and wires two click targets, the whole row and the more area, to one listener given through
 * setListener. Each bind fills the title, classes, finished/total counter and creation time. It
 * then hides every attachment view and shows either the description text or at most two attachment
 * previews, taken from videos, images, voices and files in that order.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.AssignTaskMoudel;

public class AssignTaskAdapter extends BaseAdapter<AssignTaskMoudel, AssignTaskAdapter.AssignTaskHolder> {

    private final LayoutInflater inflater;
    /**
     * Receives row and option taps; it starts as null, so setListener must be called before any
     * row can be tapped.
     */
    private onItemClickListener listener = null;

    public AssignTaskAdapter(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * onItem gets the tapped row's layout position; onOption also gets the iv_more view, not the
     * more container that was actually tapped.
     */
    public interface onItemClickListener {
        void onItem(int position);

        void onOption(int position, View view);
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AssignTaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_task_list, parent, false);
        return new AssignTaskHolder(view);
    }

    @Override
    public void onBindViewHolder(AssignTaskHolder holder, int position) {
        AssignTaskMoudel moudel = getList().get(position);
        holder.tv_title.setText(moudel.getTitle());
        holder.tv_class.setText("已布置给：" + moudel.getClazzNames());
        // Finished count and total are split over two views, so 12 finished of 30 students reads
        // "12" and "/30"; the + "" makes text, since setText with an int would be taken as a
        // string resource id.
        holder.tv_yet.setText(moudel.getFinishNumber() + "");
        holder.tv_all.setText("/" + moudel.getStudentNumber());
        holder.tv_time.setText(moudel.getCreatedOn());
        // ifSubmit 0 shows the tag and gives the counter the 已读： label; any other value hides the
        // tag and uses the 已反馈： label.
        if (moudel.getIfSubmit() == 0) {
            holder.tv_issubmit.setText("无需反馈");
            holder.tv_issubmit.setVisibility(View.VISIBLE);
            holder.tv_isSubmit_number.setText("已读：");
        } else {
            holder.tv_issubmit.setVisibility(View.GONE);
            holder.tv_isSubmit_number.setText("已反馈：");
        }
        // Rows are recycled, so every optional view is hidden first; otherwise a row could keep
        // previews shown for an earlier task.
        holder.tv_content.setVisibility(View.GONE);
        holder.rl_voice_one.setVisibility(View.GONE);
        holder.rl_voice_two.setVisibility(View.GONE);
        holder.ll_file_one.setVisibility(View.GONE);
        holder.ll_file_two.setVisibility(View.GONE);
        holder.ll_video_one.setVisibility(View.GONE);
        holder.ll_video_two.setVisibility(View.GONE);
        holder.ll_picture.setVisibility(View.GONE);
        holder.im_one.setVisibility(View.GONE);
        holder.im_two.setVisibility(View.GONE);
        // A non-blank description takes the whole preview area, and no attachment is shown even
        // when the lists are not empty.
        if (!StringUtils.isBlank(moudel.getDescription())) {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(moudel.getDescription());
        } else {
            // number of attachment previews shown so far, at most two
            int i = 0;
            // Videos come first: one video takes one slot, two or more fill both slots and end the
            // preview.
            if (moudel.getVideoList().size() != 0) {
                if (moudel.getVideoList().size() < 2) {
                    i = 1;
                    holder.ll_video_one.setVisibility(View.VISIBLE);
                } else if (moudel.getVideoList().size() >= 2) {
                    i = 2;
                    holder.ll_video_one.setVisibility(View.VISIBLE);
                    holder.ll_video_two.setVisibility(View.VISIBLE);
                }
            }
            // Images are considered only while a slot is free; with one slot taken only the first
            // image shows, so one video and three images show one video and one image.
            if (i != 2) {
                if (moudel.getImageList().size() != 0) {
                    if (i == 1) {
                        i += 1;
                        holder.ll_picture.setVisibility(View.VISIBLE);
                        holder.im_one.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.displayImage(mContext, moudel.getImageList().get(0).getFile_path(), holder.im_one, R.drawable.ico_defpic);
                    } else if (moudel.getImageList().size() < 2) {
                        i += 1;
                        holder.ll_picture.setVisibility(View.VISIBLE);
                        holder.im_one.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.displayImage(mContext, moudel.getImageList().get(0).getFile_path(), holder.im_one, R.drawable.ico_defpic);
                    } else if (moudel.getImageList().size() >= 2) {
                        i = 2;
                        holder.ll_picture.setVisibility(View.VISIBLE);
                        holder.im_one.setVisibility(View.VISIBLE);
                        holder.im_two.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.displayImage(mContext, moudel.getImageList().get(0).getFile_path(), holder.im_one, R.drawable.ico_defpic);
                        ImageLoaderHelper.displayImage(mContext, moudel.getImageList().get(1).getFile_path(), holder.im_two, R.drawable.ico_defpic);
                    }
                }
            }
            // Voices follow the same rule, so no video, one image and two voices show the image
            // and one voice.
            if (i != 2) {
                if (moudel.getVoiceList().size() != 0) {
                    if (i == 1) {
                        i += 1;
                        holder.rl_voice_one.setVisibility(View.VISIBLE);
                    } else if (moudel.getVoiceList().size() < 2) {
                        i += 1;
                        holder.rl_voice_one.setVisibility(View.VISIBLE);
                    } else if (moudel.getVoiceList().size() >= 2) {
                        i = 2;
                        holder.rl_voice_one.setVisibility(View.VISIBLE);
                        holder.rl_voice_two.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Files are the last kind, so i is not raised; one free slot shows ll_file_one, two
            // free slots show one or both file rows by list size.
            if (i != 2) {
                if (moudel.getFileList().size() != 0) {
                    if (i == 1) {
                        holder.ll_file_one.setVisibility(View.VISIBLE);
                    } else if (moudel.getFileList().size() < 2) {
                        holder.ll_file_one.setVisibility(View.VISIBLE);
                    } else if (moudel.getFileList().size() >= 2) {
                        holder.ll_file_one.setVisibility(View.VISIBLE);
                        holder.ll_file_two.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

    }

    class AssignTaskHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_isSubmit_number;
        ImageView iv_more;
        RelativeLayout more;
        TextView tv_content;
        TextView tv_class;
        TextView tv_time;
        TextView tv_yet;
        TextView tv_all;
        TextView tv_issubmit;
        LinearLayout ll_video_one;
        LinearLayout ll_video_two;
        LinearLayout ll_picture;
        ImageView im_one;
        ImageView im_two;
        RelativeLayout rl_voice_one;
        RelativeLayout rl_voice_two;
        LinearLayout ll_file_one;
        LinearLayout ll_file_two;

        public AssignTaskHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_isSubmit_number = view.findViewById(R.id.tv_isSubmit_number);
            iv_more = view.findViewById(R.id.iv_more);
            more = view.findViewById(R.id.more);
            tv_content = view.findViewById(R.id.tv_content);
            tv_class = view.findViewById(R.id.tv_class);
            tv_time = view.findViewById(R.id.tv_time);
            tv_yet = view.findViewById(R.id.tv_yet);
            tv_all = view.findViewById(R.id.tv_all);
            tv_issubmit = view.findViewById(R.id.tv_issubmit);
            ll_video_one = view.findViewById(R.id.ll_video_one);
            ll_video_two = view.findViewById(R.id.ll_video_two);
            ll_picture = view.findViewById(R.id.ll_picture);
            im_one = view.findViewById(R.id.im_one);
            im_two = view.findViewById(R.id.im_two);
            rl_voice_one = view.findViewById(R.id.rl_voice_one);
            rl_voice_two = view.findViewById(R.id.rl_voice_two);
            ll_file_one = view.findViewById(R.id.ll_file_one);
            ll_file_two = view.findViewById(R.id.ll_file_two);
            // getLayoutPosition is read at tap time, so the reported position matches the row's
            // current place after recycling.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItem(getLayoutPosition());
                }
            });
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOption(getLayoutPosition(), iv_more);
                }
            });
        }
    }
}
