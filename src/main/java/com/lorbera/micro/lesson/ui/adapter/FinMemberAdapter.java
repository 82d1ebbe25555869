/*
 * Shows the students who finished a task as avatars with names and rank badges. The list is a raw
 * ArrayList whose elements are cast to FinishStudentsBean on bind, so it must hold only those.
 * Taps on a row go to an optional FinClick callback with the row's position.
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
import com.bumptech.glide.request.RequestOptions;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.TaskDetailsMoudel;
import com.lorbera.user.utils.StudentHeadGradeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class FinMemberAdapter extends RecyclerView.Adapter<FinMemberAdapter.MemberHolder> {

    private final LayoutInflater inflater;
    private Context context;
    private FinClick finClick;

    /**
     * Replaced as a whole by setList; getItemCount reads its size.
     */
    ArrayList list = new ArrayList();

    public FinMemberAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public interface FinClick {
        void onFinClick(int position);
    }

    public FinClick getFinClick() {
        return finClick;
    }

    public void setFinClick(FinClick finClick) {
        this.finClick = finClick;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the rows to change.
     */
    public void setList(ArrayList list) {
        this.list = list;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_micro_member, parent, false);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {

        TaskDetailsMoudel.ClazzListBean.FinishStudentsBean finishStudentsBean = (TaskDetailsMoudel.ClazzListBean.FinishStudentsBean) list.get(position);

        // Avatars are cropped to a circle, and default_user_head is used while loading, on a load
        // error and when the URL is null.
        RequestOptions requestOptions = RequestOptions
                .circleCropTransform()
                .placeholder(R.drawable.default_user_head)
                .error(R.drawable.default_user_head)
                .fallback(R.drawable.default_user_head);
        Glide.with(context)
                .load(finishStudentsBean.getImageUrl())
                .apply(requestOptions)
                .into(holder.im_head);


        // The rank level is mapped to a badge drawable by StudentHeadGradeUtils.
        holder.student_grade.setImageResource(StudentHeadGradeUtils.getStateDrawable(finishStudentsBean.getRankLevel()));
        holder.tv_name.setText(finishStudentsBean.getName());


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MemberHolder extends RecyclerView.ViewHolder {
        private final RoundedImageView im_head;
        private final TextView tv_name;
        private final ImageView student_grade;

        public MemberHolder(View itemView) {
            super(itemView);
            im_head = itemView.findViewById(R.id.im_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            student_grade = itemView.findViewById(R.id.student_grade);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, taps do nothing; the position is read at tap time so
                    // it matches the row's current place.
                    if (finClick != null) {
                        finClick.onFinClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
