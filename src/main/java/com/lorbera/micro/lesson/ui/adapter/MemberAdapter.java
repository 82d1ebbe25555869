/*
 * Shows students from a task's class, one row each, with a circle-cropped avatar, a grade badge
 * and a name, and reports the tapped row's position to a MemberClick callback. The list is
 * untyped, and each element is cast to TaskDetailsMoudel.ClazzListBean.NofinishStudentsBean when
 * its row is bound.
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

import java.util.ArrayList;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> {
	private final LayoutInflater inflater;
	private Context context;

	private MemberClick memberClick;

	public MemberClick getMemberClick() {
		return memberClick;
	}

	public void setMemberClick(MemberClick memberClick) {
		this.memberClick = memberClick;
	}

	public MemberAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Every element must be a NofinishStudentsBean, or the cast in onBindViewHolder throws
	 * ClassCastException.
	 */
	ArrayList list = new ArrayList();

	/**
	 * Stores the list object as it is and triggers no refresh, so the caller must notify the
	 * adapter for the change to show.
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
		TaskDetailsMoudel.ClazzListBean.NofinishStudentsBean bean = ((TaskDetailsMoudel.ClazzListBean.NofinishStudentsBean) list.get(position));
		// The default head image is shown while loading, on a failed load and when the URL is
		// null, and the loaded image is cropped to a circle.
		RequestOptions requestOptions = RequestOptions.circleCropTransform()
				.placeholder(R.drawable.default_user_head)
				.error(R.drawable.default_user_head)
				.fallback(R.drawable.default_user_head);
		Glide.with(context).load(bean.getImageUrl()).apply(requestOptions).into(holder.im_head);
		// The badge drawable is chosen from the student's rank level by StudentHeadGradeUtils.
		holder.student_grade.setImageResource(StudentHeadGradeUtils.getStateDrawable(bean.getRankLevel()));
		holder.tv_name.setText(bean.getName());
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	class MemberHolder extends RecyclerView.ViewHolder {

		private final ImageView im_head;
		private final TextView tv_name;
		private final ImageView student_grade;

		public MemberHolder(View itemView) {
			super(itemView);
			im_head = (ImageView) itemView.findViewById(R.id.im_head);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			student_grade = (ImageView) itemView.findViewById(R.id.student_grade);
			// The callback is called directly with the row's layout position, so setMemberClick
			// must be called before any row is tapped.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					memberClick.onMemberClick(getLayoutPosition());
				}
			});
		}
	}

	public interface MemberClick {
		void onMemberClick(int position);
	}
}
