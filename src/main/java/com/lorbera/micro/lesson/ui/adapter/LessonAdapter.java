/*
 * Binds LessonModel entries from getList() into item_lesson rows showing name, class, latest
 * chapter, term, grade and subject, a star rating, a cover image and state-dependent badges and
 * colors. Each ItemViewHolder wires its row, add text, more icon and sale badge to the matching
 * OnItemClickListener method, passing the layout position. onBindViewHolder applies its visibility
 * rules in order, so later steps such as the lecturer-detail flag and the off-shelf state can hide
 * views that earlier steps showed. The lecturer-detail flag is set only through the two-argument
 * constructor and applies to every row alike.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonModel;

public class LessonAdapter extends BaseAdapter<LessonModel, LessonAdapter.ItemViewHolder> {

    private LayoutInflater mLayoutInflater;
    private String TAG = "LessonsHomeAdapter";
    /**
     * Set only by the two-argument constructor; when true, rows hide the operation area, the
     * divider and the sale badge.
     */
    private boolean isFromLecturerDetail;

    public LessonAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_sell;//主题
        TextView tv_clazz_for, tv_last_update;//适用班级
        TextView tv_term, tv_star;//学期
        CustomRatingBar rating_bar;//评级
        TextView tv_subject, tv_grade;//科目年级
        ImageView iv_cover_picture;//图片
        RelativeLayout rl_operation;//操作项
        ImageView iv_xiajia;//上下架
        TextView tv_add;//添加内容
        ImageView iv_more;//更多
        View view_soltout;
        TextView tv_update;//"更新至"字样
        LinearLayout ll_item_bg, sell_state;
        View view_line;

        public ItemViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_sell = view.findViewById(R.id.tv_sell);
            sell_state = view.findViewById(R.id.sell_state);
            tv_clazz_for = view.findViewById(R.id.tv_clazz_for);
            tv_last_update = view.findViewById(R.id.tv_last_update);
            tv_term = view.findViewById(R.id.tv_term);
            tv_star = view.findViewById(R.id.tv_star);
            rating_bar = view.findViewById(R.id.rating_bar);
            // The rating bar is made non-clickable, so it only displays the grade.
            rating_bar.setClickable(false);
            tv_subject = view.findViewById(R.id.tv_subject);
            tv_grade = view.findViewById(R.id.tv_grade);
            iv_cover_picture = view.findViewById(R.id.iv_cover_picture);
            rl_operation = view.findViewById(R.id.rl_operation);
            iv_xiajia = view.findViewById(R.id.iv_xiajia);
            tv_add = view.findViewById(R.id.tv_add);
            iv_more = view.findViewById(R.id.iv_more);
            view_soltout = view.findViewById(R.id.view_soltout);
            tv_update = view.findViewById(R.id.tv_update);
            ll_item_bg = view.findViewById(R.id.ll_item_bg);
            view_line = view.findViewById(R.id.view_line);
            // Each handler reads mOnItemClickListener when the click happens, so a listener set
            // after rows exist still gets events; positions come from getLayoutPosition at that
            // moment.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
            tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onAddClick(getLayoutPosition());
                    }
                }
            });

            iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onMoreClick(getLayoutPosition(), iv_more);
                    }
                }
            });

            sell_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onSellClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same item_lesson layout; viewType is ignored.
        View view = mLayoutInflater.inflate(R.layout.item_lesson, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Positions index straight into getList(), so that list must not change without notifying
        // the adapter.
        LessonModel model = getList().get(position);
        holder.tv_name.setText(model.getName());
        holder.tv_clazz_for.setText("适用班级：" + model.getClassName());
        // TextUtils.isEmpty covers both null and empty, and either one shows the placeholder text.
        holder.tv_last_update.setText(TextUtils.isEmpty(model.getChapterNew()) ? "暂无更新" : model.getChapterNew());
        holder.tv_term.setText(model.getTermName());
        // Grade name and subject name are joined with no separator, so "Grade 3" and "Math" give
        // "Grade 3Math".
        holder.tv_grade.setText(model.getGradeName() + model.getSubjectName());
        holder.tv_subject.setText(model.getSubjectName());
        holder.tv_star.setText(model.getGrade());
        // A null or empty grade shows no stars; Float.parseFloat throws if the grade is not a
        // number. For example, "4.5" gives 4.5 stars.
        holder.rating_bar.setStar(TextUtils.isEmpty(model.getGrade()) ? 0f : Float.parseFloat(model.getGrade()));
        // The sale badge is shown only when ifSell is 2; any other value hides it. Later steps can
        // still hide it again.
        if (model.getIfSell() != 2) {
            holder.sell_state.setVisibility(View.GONE);
        } else {
            holder.sell_state.setVisibility(View.VISIBLE);
            holder.sell_state.setBackgroundResource(R.drawable.lesson_sell_state_blue);
            holder.tv_sell.setText("平台优秀课程");
        }

        ImageLoaderHelper.displayImage(mContext, model.getCoverPicture(), holder.iv_cover_picture, R.drawable.default_big_rect_image);

        // Because the flag is fixed for the adapter, every row takes the same branch.
        if (isFromLecturerDetail) {
            // This overrides the sale badge shown above, so lecturer-detail lists never show it.
            holder.sell_state.setVisibility(View.GONE);
            holder.rl_operation.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.rl_operation.setVisibility(View.VISIBLE);
        }

        // A null ifOnline stays null and falls to the off-shelf branch, as does any value other
        // than 1.
        Integer ifOnline = model.getIfOnline() == null ? null : Integer.valueOf(model.getIfOnline());
        if (ifOnline != null && ifOnline == 1) {//上架
            // Both branches set every view they touch, so a recycled row keeps no icons or colors
            // from the other state.
            holder.iv_xiajia.setVisibility(View.GONE);
            holder.view_soltout.setVisibility(View.GONE);
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_clazz_for.setTextColor(Color.parseColor("#666666"));
            holder.tv_last_update.setTextColor(Color.parseColor("#41B3F9"));
            holder.tv_update.setTextColor(Color.parseColor("#666666"));
            holder.ll_item_bg.setBackgroundResource(R.drawable.ic_listbg_low);
        } else {
            holder.iv_xiajia.setVisibility(View.VISIBLE);
            holder.view_soltout.setVisibility(View.VISIBLE);
            // Off-shelf rows hide the sale badge even when ifSell is 2, so the badge appears only
            // with ifSell 2, the normal list and ifOnline 1 together.
            holder.sell_state.setVisibility(View.GONE);
            holder.tv_name.setTextColor(Color.parseColor("#999999"));
            holder.tv_clazz_for.setTextColor(Color.parseColor("#999999"));
            holder.tv_last_update.setTextColor(Color.parseColor("#999999"));
            holder.tv_update.setTextColor(Color.parseColor("#999999"));
            holder.ll_item_bg.setBackgroundResource(R.drawable.iclistbg_soltout);
        }

        // The add-content button shows only when ifAddContent equals 1; null or any other value
        // hides it.
        Integer ifAddContent = model.getIfAddContent() == null ? null : Integer.valueOf(model.getIfAddContent());
        if (ifAddContent != null && ifAddContent == 1) {
            holder.tv_add.setVisibility(View.VISIBLE);
        } else {
            holder.tv_add.setVisibility(View.GONE);
        }
    }

    /**
     * @param isFromLecturerDetail 是否是讲师详情进来的
     */
    public LessonAdapter(Context context, boolean isFromLecturerDetail) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        this.isFromLecturerDetail = isFromLecturerDetail;
    }

    /**
     * Null until setOnItemClickListener is called; every handler checks for null, so clicks before
     * then are ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Callbacks fired from the row views: the whole row, the add text, the more icon and the sale
     * badge each map to one method.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onAddClick(int position);

        void onMoreClick(int position, View v);

        void onCreateClick(View v);

        /**
         * 在售状态点击
         *
         * @param position
         */
        void onSellClick(int position);
    }
}
