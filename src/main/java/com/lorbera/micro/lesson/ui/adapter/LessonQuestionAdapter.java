package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonQuestionModel;
import com.lorbera.micro.lesson.model.RankStudentVO;

/**
 * Binds question rows from getList(): author, time, text, chapter, answer count, discussion state,
 * teacher-remark state and the top-three ranking strip.
 */
public class LessonQuestionAdapter extends BaseAdapter<LessonQuestionModel, LessonQuestionAdapter.ItemViewHolder> {
    private LayoutInflater mLayoutInflater;

    /**
     * Stays null until setOnItemClickListener is called. Every click path checks it, so clicks are
     * ignored while no listener is set.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public LessonQuestionAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * <p>
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_lesson_question, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
     * position.
     * <p>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // position indexes getList() directly, so it must be within the adapter's current list.
        LessonQuestionModel model = getList().get(position);
        ImageLoaderHelper.displayImage(mContext, model.getStudentImage(), holder.iv_user_head, R.drawable.default_user_head);
        holder.tv_name.setText(model.getStudentName());
        holder.tv_time.setText(model.getCreatedOn());
        holder.tv_content.setText(model.getText());
        holder.tv_subject_name.setText(model.getChapterName());
        // The answer count is inserted with %s, so a null count prints as the text "null".
        holder.tv_question_num.setText(String.format("%s人回答", model.getAnswerPeopleNumber()));
        // getIf_close() must not be null, because equals is called on it. Only "1" means closed
        // (grey); any other value shows as ongoing (green).
        if (model.getIf_close().equals("1")) {
            holder.tv_status.setText("讨论已关闭");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_grey));
        } else {
            holder.tv_status.setText("讨论中");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_green));
        }

        // Same rule as the close flag: only "1" counts as already remarked, and a null value
        // throws here.
        if (model.getIf_remarkOn().equals("1")) {
            holder.tv_teacher_status.setText("教师已点评");
            holder.tv_teacher_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_grey));
            // a recycled holder may still carry the listener of a previously bound item
            holder.tv_teacher_status.setOnClickListener(null);
        } else {
            holder.tv_teacher_status.setText("去点评");
            holder.tv_teacher_status.setTextColor(mContext.getResources().getColor(R.color.lesson_question_green));
            // The remark button is clickable only for items that have not been remarked yet.
            holder.tv_teacher_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDianPingClick(position);
                    }
                }
            });
        }

        //排名
        if (model.getDynamicRemarkOnVO() != null && model.getDynamicRemarkOnVO().getRankStudent() != null && model.getDynamicRemarkOnVO().getRankStudent().size() > 0) {
            // The strip is shown only when the remark object exists and holds at least one ranked
            // student. Otherwise the whole strip is gone.
            holder.ll_ranking.setVisibility(View.VISIBLE);
            holder.tv_jin.setText("");
            holder.tv_yin.setText("");
            holder.tv_tong.setText("");
            holder.iv_jin.setImageResource(R.drawable.ic_ranking_avatar_default);
            holder.iv_yin.setImageResource(R.drawable.ic_ranking_avatar_default);
            holder.iv_tong.setImageResource(R.drawable.ic_ranking_avatar_default);
            for (RankStudentVO vo : model.getDynamicRemarkOnVO().getRankStudent()) {

                TextView tvName = null;
                ImageView imgUserHead = null;
                // Only ranks 1, 2 and 3 have slots. Any other rank leaves both views null, and
                // that entry is skipped.
                if (vo.getRank() == 1) {
                    tvName = holder.tv_jin;
                    imgUserHead = holder.iv_jin;
                } else if (vo.getRank() == 2) {
                    tvName = holder.tv_yin;
                    imgUserHead = holder.iv_yin;
                } else if (vo.getRank() == 3) {
                    tvName = holder.tv_tong;
                    imgUserHead = holder.iv_tong;
                }
                if (tvName != null) {
                    tvName.setText(vo.getStudentName());
                }
                if (imgUserHead != null) {
                    ImageLoaderHelper.displayImage(mContext, vo.getStudentImage(), imgUserHead, R.drawable.ic_ranking_avatar_default);
                }
            }
        } else {
            holder.ll_ranking.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's sub views once per holder so binding does not repeat findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_user_head;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        TextView tv_subject_name;
        TextView tv_question_num;
        TextView tv_status;
        TextView tv_teacher_status;

        private LinearLayout ll_ranking;
        private ImageView iv_jin;
        private ImageView iv_yin;
        private ImageView iv_tong;
        private TextView tv_jin;
        private TextView tv_yin;
        private TextView tv_tong;

        public ItemViewHolder(View itemView) {
            super(itemView);

            iv_user_head = (ImageView) itemView.findViewById(R.id.iv_user_head);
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

            // A tap anywhere on the row reports onItemClick with getLayoutPosition(), which is
            // read when the click happens.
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
     * onItemClick fires for a row tap. onDianPingClick fires for the remark button of an item that
     * has not been remarked.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);

        public void onDianPingClick(int position);
    }
}
