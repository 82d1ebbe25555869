/*
 * Binds course summary cards for a RecyclerView from a list of LessonModel. Each card shows name,
 * class, latest chapter, term, grade, subject, rating and cover image. onBindViewHolder restyles
 * the whole card from two flags: online status greys out an offline course, and the sell flag
 * shows or hides the "platform excellent course" badge. Clicks on the card, add button, more
 * button and badge are all forwarded with the row position to one OnItemClickListener, which is
 * read at click time.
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

import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.LessonModel;

import java.util.ArrayList;

public class LessonMainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private String TAG = "LessonsHomeAdapter";
	private Context context;
	/**
	 * Replaced by the constructor's list. The adapter reads this list and never changes it.
	 */
	private ArrayList<LessonModel> lessonModels = new ArrayList<>();
	private OnItemClickListener mOnItemClickListener = null;

	/**
	 * @param context
	 * @param mLessonModels
	 * @param mOnItemClickListener
	 */
	public LessonMainListAdapter(Context context, ArrayList<LessonModel> mLessonModels, OnItemClickListener mOnItemClickListener) {
		// Stores the caller's list reference, so later changes to that list show only after a
		// notify call or setLessonModels.
		this.lessonModels = mLessonModels;
		this.context = context;
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public ArrayList<LessonModel> getList() {
		return lessonModels;
	}

	/**
	 * @param lessonModels
	 */

	public void setLessonModels(ArrayList<LessonModel> lessonModels) {
		// Swaps in the new list reference and redraws all rows.
		this.lessonModels = lessonModels;
		notifyDataSetChanged();
	}

	/**
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same item_lesson layout, so viewType is ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.item_lesson, parent, false);
		ItemViewHolder itemViewHolder = new ItemViewHolder(view);

		return itemViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		LessonModel lessonModel = lessonModels.get(position);
		final ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
		itemViewHolder.tv_name.setText(lessonModel.getName());
		// The label reads "Applicable class:" followed by the class name.
		itemViewHolder.tv_clazz_for.setText("适用班级：" + lessonModel.getClassName());
		// An empty or null latest-chapter value shows "暂无更新" ("no updates yet") instead of a blank
		// field.
		itemViewHolder.tv_last_update.setText(TextUtils.isEmpty(lessonModel.getChapterNew()) ? "暂无更新" : lessonModel.getChapterNew());
		itemViewHolder.tv_term.setText(lessonModel.getTermName());
		// Grade and subject are joined without a separator, e.g. "Grade 3" + "Math" gives "Grade
		// 3Math".
		itemViewHolder.tv_grade.setText(lessonModel.getGradeName() + lessonModel.getSubjectName());
		itemViewHolder.tv_subject.setText(lessonModel.getSubjectName());
		itemViewHolder.tv_star.setText(lessonModel.getGrade());
		// The score string drives both the text and the stars. It must parse as a float, e.g.
		// "4.5" gives 4.5 stars; a non-numeric or null string throws here.
		itemViewHolder.rating_bar.setStar(Float.parseFloat(lessonModel.getGrade()));

		//是否为平台优秀课程(2-是)
		if (lessonModel.getIfSell() != 2) {
			itemViewHolder.sell_state.setVisibility(View.GONE);
		} else {
			itemViewHolder.sell_state.setVisibility(View.VISIBLE);
			itemViewHolder.sell_state.setBackgroundResource(R.drawable.lesson_sell_state_blue);
			itemViewHolder.tv_sell.setText("平台优秀课程");
		}

		ImageLoaderHelper.displayImage(context, lessonModel.getCoverPicture(), itemViewHolder.iv_cover_picture, R.drawable.default_big_rect_image);

		itemViewHolder.rl_operation.setVisibility(View.VISIBLE);
		//课程状态(1-上架)
		Integer iLessonShelves;

		// The online flag selects one of two complete styles. Each branch sets every color,
		// visibility and background it touches, so a recycled card fully switches between the
		// online and offline look.
		iLessonShelves = Integer.valueOf(lessonModel.getIfOnline());
		if (iLessonShelves != null && iLessonShelves.intValue() == 1) {
			itemViewHolder.iv_xiajia.setVisibility(View.GONE);
			itemViewHolder.view_soltout.setVisibility(View.GONE);
			itemViewHolder.tv_name.setTextColor(Color.parseColor("#333333"));
			itemViewHolder.tv_clazz_for.setTextColor(Color.parseColor("#666666"));
			itemViewHolder.tv_last_update.setTextColor(Color.parseColor("#41B3F9"));
			itemViewHolder.tv_update.setTextColor(Color.parseColor("#666666"));
			itemViewHolder.ll_item_bg.setBackgroundResource(R.drawable.ic_listbg_low);
		} else {
			itemViewHolder.iv_xiajia.setVisibility(View.VISIBLE);
			itemViewHolder.view_soltout.setVisibility(View.VISIBLE);
			// An offline course always hides the sell badge, overriding the ifSell branch above.
			// That is why this block must run after the badge logic.
			itemViewHolder.sell_state.setVisibility(View.GONE);
			itemViewHolder.tv_name.setTextColor(Color.parseColor("#999999"));
			itemViewHolder.tv_clazz_for.setTextColor(Color.parseColor("#999999"));
			itemViewHolder.tv_last_update.setTextColor(Color.parseColor("#999999"));
			itemViewHolder.tv_update.setTextColor(Color.parseColor("#999999"));
			itemViewHolder.ll_item_bg.setBackgroundResource(R.drawable.iclistbg_soltout);
		}
		//是否允许本人添加课程内容(1-是)
		Integer iIsAllAdd;
		// The add button appears only when the course allows the user to add content (flag == 1).
		// Otherwise it is hidden.
		iIsAllAdd = Integer.valueOf(lessonModel.getIfAddContent());
		if (iIsAllAdd != null && iIsAllAdd.intValue() == 1) {
			itemViewHolder.tv_add.setVisibility(View.VISIBLE);
		} else {
			itemViewHolder.tv_add.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return lessonModels.size();
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {
		TextView tv_name, tv_clazz_for, tv_last_update, tv_term, tv_grade, tv_subject, tv_update, tv_star;
		TextView tv_add, tv_sell;
		ImageView iv_cover_picture, iv_xiajia, iv_more;
		View view_line, view_soltout;
		LinearLayout ll_item_bg, sell_state;
		RelativeLayout rl_operation;
		CustomRatingBar rating_bar;

		public ItemViewHolder(View itemView) {
			super(itemView);

			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_sell = (TextView) itemView.findViewById(R.id.tv_sell);
			sell_state = (LinearLayout) itemView.findViewById(R.id.sell_state);
			tv_clazz_for = (TextView) itemView.findViewById(R.id.tv_clazz_for);
			tv_last_update = (TextView) itemView.findViewById(R.id.tv_last_update);
			tv_term = (TextView) itemView.findViewById(R.id.tv_term);
			tv_star = (TextView) itemView.findViewById(R.id.tv_star);
			rating_bar = (CustomRatingBar) itemView.findViewById(R.id.rating_bar);
			// The rating bar is display-only. It shows the parsed score and does not take touch
			// input.
			rating_bar.setClickable(false);
			tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
			tv_grade = (TextView) itemView.findViewById(R.id.tv_grade);
			iv_cover_picture = (ImageView) itemView.findViewById(R.id.iv_cover_picture);

			rl_operation = (RelativeLayout) itemView.findViewById(R.id.rl_operation);
			iv_xiajia = (ImageView) itemView.findViewById(R.id.iv_xiajia);
			tv_add = (TextView) itemView.findViewById(R.id.tv_add);
			iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
			view_soltout = itemView.findViewById(R.id.view_soltout);
			tv_update = (TextView) itemView.findViewById(R.id.tv_update);
			ll_item_bg = (LinearLayout) itemView.findViewById(R.id.ll_item_bg);

			view_line = itemView.findViewById(R.id.view_line);
			// Each listener checks mOnItemClickListener at click time and passes
			// getLayoutPosition(), so a listener set after the holders exist still receives
			// clicks.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(getLayoutPosition());
					}
				}
			});

			tv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onAddClick(getLayoutPosition());
					}
				}
			});

			iv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// The more button itself is passed as the view, so the receiver can anchor
						// a popup to it.
						mOnItemClickListener.onMoreClick(getLayoutPosition(), iv_more);
					}
				}
			});

			sell_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onSellClick(getLayoutPosition());
					}
				}
			});
		}
	}

	public interface OnItemClickListener {
		/**
		 * @param v
		 */
		void onCreateClick(View v);

		void onItemClick(int postion);

		void onAddClick(int postion);

		void onSellClick(int postion);

		/**
		 * @param postion
		 * @param v
		 */
		void onMoreClick(int postion, View v);
	}

}
