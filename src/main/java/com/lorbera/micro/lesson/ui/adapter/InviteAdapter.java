/*
 * Lists people who can be invited, each row with avatar, rank badge, name, post and an invite
 * button. The button's text, colour and background follow the model's ifInvite flag on every bind.
 * Only a tap on the button reports the row position, to an optional OnItemClickListener. The
 * adapter never changes the flag itself; the caller updates the model and rebinds.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.InviteModel;
import com.lorbera.user.utils.StudentHeadGradeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class InviteAdapter extends BaseAdapter<InviteModel, InviteAdapter.ItemViewHolder> {

    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Kept here as well as passed to BaseAdapter; the inflater, the image loader and the resource
     * lookups all use this copy.
     */
    private Context mContext;

    public InviteAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;

    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_invite, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        InviteModel model = getList().get(position);
        // default_user_head is passed as the avatar's default image.
        ImageLoaderHelper.displayImage(mContext, model.getImageUrl(), holder.iv_head,R.drawable.default_user_head);
        holder.student_grade.setImageResource(StudentHeadGradeUtils.getStateDrawable(model.getRankLevel()));
        holder.tv_name.setText(model.getName());
        holder.tv_post.setText(model.getPost());
        // Only the string "1" counts as invited; any other value gets the invite style. Both
        // branches set text, colour and background, so a recycled row never keeps the other state.
        if (model.getIfInvite().equals("1")) {
            //已邀请
            holder.tv_invite.setText("已邀请");
            holder.tv_invite.setTextColor(mContext.getResources().getColor(R.color.invite_txt));
            holder.tv_invite.setBackground(mContext.getResources().getDrawable(R.drawable.bg_al_invite));
        } else {
            //未邀请
            holder.tv_invite.setText("邀请");
            holder.tv_invite.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_invite.setBackground(mContext.getResources().getDrawable(R.drawable.bg_invite));
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView iv_head;
        TextView tv_name;
        TextView tv_post;
        TextView tv_invite;
        ImageView student_grade;


        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_post = itemView.findViewById(R.id.tv_post);
            tv_invite = itemView.findViewById(R.id.tv_invite);
            student_grade = itemView.findViewById(R.id.student_grade);


            // Only the button is clickable, not the whole row; the position is read at tap time
            // and the call is skipped when no listener is set.
            tv_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }

    }
}
