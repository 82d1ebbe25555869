/*
 * Binds student questions on a lesson for a RecyclerView, with data taken from BaseAdapter's
 * getList(). Each row shows the asker's avatar, name, rank badge, time, text, chapter, answer
 * count, and two statuses: whether discussion is closed and whether a teacher has reviewed it. Row
 * taps and the "go review" action go to one OnItemClickListener. Both are ignored when the current
 * user's role is a leader.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonQuestionModel;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.utils.RoleUtil;
import com.lorbera.user.utils.StudentHeadGradeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class LessonQueAdapter extends BaseAdapter<LessonQuestionModel, LessonQueAdapter.ItemViewHolder> {

    private OnItemClickListener mOnItemClickListener = null;
    private LayoutInflater mLayoutInflater;

    public LessonQueAdapter(Context context) {
        super(context);
        // The inflater is created once here and reused for every row in onCreateViewHolder.
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_lesson_que, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        LessonQuestionModel model = getList().get(position);
        // mContext is not declared here, so it must come from BaseAdapter. It supplies both the
        // image loading and the color lookups below.
        ImageLoaderHelper.displayImage(mContext, model.getStudentImage(), holder.iv_user_head, R.drawable.default_user_head);
        holder.tv_name.setText(model.getStudentName());
        holder.tv_time.setText(model.getCreatedOn());
        holder.tv_content.setText(model.getText());
        holder.tv_subject_name.setText(model.getChapterName());
        // The student's rank level picks the badge drawable through StudentHeadGradeUtils.
        holder.student_grade.setImageResource(StudentHeadGradeUtils.getStateDrawable(model.getRankLevel()));
        // The answer count fills the pattern "%s人回答" ("N people answered"), so 3 gives "3人回答".
        holder.tv_question_num.setText(String.format("%s人回答", model.getAnswerPeopleNumber()));
        // Only the string "1" counts as closed (grey "discussion closed"). Any other value shows
        // green "讨论中" ("in discussion"). A null flag would throw on equals().
        if (model.getIf_close().equals("1")) {
            holder.tv_status.setText("讨论已关闭");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_grey));
        } else {
            holder.tv_status.setText("讨论中");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_green));
        }
        if (model.getIf_remarkOn().equals("1")) {
            holder.tv_teacher_status.setText("教师已点评");
            holder.tv_teacher_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_grey));
            // The click listener is cleared for reviewed questions because holders are reused.
            // Without this, a row that showed "去点评" ("go review") would keep its old handler.
            holder.tv_teacher_status.setOnClickListener(null);
        } else {
            holder.tv_teacher_status.setText("去点评");
            holder.tv_teacher_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_green));
            // A new listener is attached on every bind. It reports the bind-time position, not
            // getLayoutPosition().
            holder.tv_teacher_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users whose role is leader cannot trigger a review. The click is ignored
                    // before the listener is consulted.
                    if (!RoleUtil.isLeader(UserPreferences.getCurrentUserRoleId())) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onDianPingClick(position);

                        }
                    }
                }
            });
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView iv_user_head;
        TextView tv_name, tv_time, tv_content, tv_subject_name, tv_status, tv_question_num, tv_teacher_status;
        ImageView student_grade;

        //排名
        private LinearLayout ll_ranking;
        private ImageView iv_jin;
        private ImageView iv_yin;
        private ImageView iv_tong;
        private TextView tv_jin;
        private TextView tv_yin;
        private TextView tv_tong;

        public ItemViewHolder(View itemView) {
            super(itemView);

            iv_user_head = (RoundedImageView) itemView.findViewById(R.id.iv_user_head);
            student_grade = (ImageView) itemView.findViewById(R.id.student_grade);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_subject_name = (TextView) itemView.findViewById(R.id.tv_subject_name);
            tv_question_num = (TextView) itemView.findViewById(R.id.tv_question_num);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_teacher_status = (TextView) itemView.findViewById(R.id.tv_teacher_status);

            ll_ranking = (LinearLayout) itemView.findViewById(R.id.ll_ranking);
            iv_jin = (ImageView) itemView.findViewById(R.id.iv_jin);
            iv_yin = (ImageView) itemView.findViewById(R.id.iv_yin);
            iv_tong = (ImageView) itemView.findViewById(R.id.iv_tong);
            tv_jin = (TextView) itemView.findViewById(R.id.tv_jin);
            tv_yin = (TextView) itemView.findViewById(R.id.tv_yin);
            tv_tong = (TextView) itemView.findViewById(R.id.tv_tong);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The same leader check applies to whole-row taps, so leaders can view the
                        // list but taps do nothing.
                        if (!RoleUtil.isLeader(UserPreferences.getCurrentUserRoleId())) {
                            mOnItemClickListener.onItemClick(getLayoutPosition());
                        }
                    }
                }
            });
        }
    }


    /**
     * onDianPingClick receives the "go review" action, and onItemClick receives taps on the whole
     * row.
     */
    public interface OnItemClickListener {
        void onDianPingClick(int postion);

        void onItemClick(int postion);
    }

}
