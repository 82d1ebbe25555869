/*
 * Each row shows one LessonModel from the base adapter's list, read through getList() at bind
 * time, in an item_lesson_select layout. Every bind fills the name, target class, latest chapter
 * or a placeholder, term, grade plus subject, and the grade both as text and as stars. It also
 * sets the offline marker and the cover image. The select button is the only click target; it
 * hands the row position to the registered listener, and nothing happens while no listener is set.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonModel;

public class LessonSelectAdapter extends BaseAdapter<LessonModel, LessonSelectAdapter.ItemViewHolder> {
    private LayoutInflater mLayoutInflater;
    private String TAG = "LessonSelectAdapter";
    /**
     * Stays null until setOnItemClickListener is called; clicks before then are dropped by the
     * null check in the holder.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public LessonSelectAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_lesson_select, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        LessonModel model = getList().get(position);
        holder.tv_name.setText(model.getName());
        holder.tv_clazz_for.setText("适用班级：" + model.getClassName());
        // A null or empty latest-chapter value shows the fixed placeholder text instead of an
        // empty line.
        holder.tv_last_update.setText(TextUtils.isEmpty(model.getChapterNew()) ? "暂无更新" : model.getChapterNew());
        holder.tv_term.setText(model.getTermName());
        // Grade name and subject name are joined with no separator.
        holder.tv_grade.setText(model.getGradeName() + model.getSubjectName());
        holder.tv_star.setText(model.getGrade());
        // getGrade() is shown as text and also parsed as the star value, such as "4.5". A null or
        // empty grade shows no stars; other non-numeric text makes parseFloat throw.
        holder.rating_bar.setStar(TextUtils.isEmpty(model.getGrade()) ? 0f : Float.parseFloat(model.getGrade()));
        // Comparing from the literal side lets a null online flag through; only the exact value
        // "0" shows the marker, and null or any other value hides it.
        holder.iv_image_xiajia.setVisibility("0".equals(model.getIfOnline()) ? View.VISIBLE : View.GONE);
        // Passes default_big_rect_image to the helper together with the cover URL.
        ImageLoaderHelper.displayImage(mContext, model.getCoverPicture(), holder.iv_cover_picture, R.drawable.default_big_rect_image);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_clazz_for;
        TextView tv_last_update;
        TextView tv_term;
        ImageView iv_image_xiajia;
        TextView tv_star;
        CustomRatingBar rating_bar;
        TextView tv_grade;
        ImageView iv_cover_picture;
        TextView tv_select;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_clazz_for = (TextView) itemView.findViewById(R.id.tv_clazz_for);
            tv_last_update = (TextView) itemView.findViewById(R.id.tv_last_update);
            tv_term = (TextView) itemView.findViewById(R.id.tv_term);
            iv_image_xiajia = (ImageView) itemView.findViewById(R.id.iv_image_xiajia);
            tv_star = (TextView) itemView.findViewById(R.id.tv_star);
            rating_bar = (CustomRatingBar) itemView.findViewById(R.id.rating_bar);
            // The bar only displays the parsed grade; it does not take touch input for rating.
            rating_bar.setClickable(false);
            tv_grade = (TextView) itemView.findViewById(R.id.tv_grade);
            iv_cover_picture = (ImageView) itemView.findViewById(R.id.iv_cover_picture);
            tv_select = (TextView) itemView.findViewById(R.id.tv_select);
            // The listener is attached once per holder, not per bind, so the position is read when
            // the click happens through getLayoutPosition and stays correct after the holder is
            // recycled for another row.
            tv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSelectClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Implemented by the screen that hosts the list; receives the layout position of the tapped
     * row.
     */
    public interface OnItemClickListener {
        void onSelectClick(int position);
    }
}
