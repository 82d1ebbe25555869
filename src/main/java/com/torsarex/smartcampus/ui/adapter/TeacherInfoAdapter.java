/*
 * Binds TeacherModel items to rows showing an avatar, the teacher name and a subject text, with
 * the avatar loaded through ImageLoaderHelper and a default head image supplied. Row taps are not
 * handled here; each tap is passed as a row position to the onItemClick callback given at
 * construction, which must map it back to a model itself.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.model.TeacherModel;
import com.torsarex.smartcampus.R;

public class TeacherInfoAdapter extends BaseAdapter<TeacherModel, TeacherInfoAdapter.CheckHolder> {
    private LayoutInflater inflater;
    /**
     * Required callback; it is called on every row tap, so passing null would make taps throw.
     */
    private onItemClick onItemClick;

    public TeacherInfoAdapter(Context context, onItemClick onItemClick) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.onItemClick = onItemClick;
    }

    @Override
    public CheckHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_teacher_info, viewGroup, false);
        return new CheckHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckHolder holder, final int position) {
        TeacherModel teacherModel = getList().get(position);
        ImageLoaderHelper.displayImage(mContext, teacherModel.getImageUrl(), holder.imgIcon, R.drawable.default_user_head);
        holder.textName.setText(teacherModel.getTeacherName());
        // getSubjectName is dereferenced directly, so every bound model must have a non-null
        // subject name.
        holder.tvLession.setText(teacherModel.getSubjectName().toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the bind-time position is passed, so the listener must read the model from
                // the same list the adapter shows.
                onItemClick.onInfoClick(position);
            }
        });
    }

    class CheckHolder extends RecyclerView.ViewHolder {
        RoundedImageView imgIcon;
        TextView textName;
        TextView tvLession;
        ImageView tvView;

        public CheckHolder(View view) {
            super(view);
            imgIcon = (RoundedImageView) view.findViewById(R.id.imgIcon);
            textName = (TextView) view.findViewById(R.id.textName);
            tvLession = (TextView) view.findViewById(R.id.tvLession);
            tvView = (ImageView) view.findViewById(R.id.tvView);
        }

    }

    /**
     * Implemented by the host screen to react to a tapped teacher row.
     */
    public interface onItemClick {
        void onInfoClick(int position);
    }
}
