/*
 * Shows a lesson's catalogue as one flat RecyclerView list. Each LessonDirItemType reports its own
 * view type, so the intro header, title rows, units, sections, videos and an empty placeholder all
 * share this one adapter. The caller supplies the list through replaceData and sets the class-id
 * flag and the click listener. onCreateViewHolder inflates one layout per type, and
 * onBindViewHolder fills a row only when both the holder class and the item class match. Section
 * rows nest a LessonsParticularsDataAdapter grid of module buttons, and every tap is passed to the
 * onItemClickListener callbacks as a position or as a model.
 */
package com.lorbera.micro.lesson.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.model.FirstMoudel;
import com.lorbera.micro.lesson.model.LessonCoursewareModel;
import com.lorbera.micro.lesson.model.LessonDirChapterContentModel;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonDirItemType;
import com.lorbera.micro.lesson.model.LessonDirUnitModel;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;
import com.lorbera.micro.lesson.model.LessonIntroModel;
import com.lorbera.micro.lesson.model.MicroInfoStatisticsModel;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.utils.RoleUtil;
import com.lorbera.user.utils.StudentHeadGradeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课时详情
 */
public class LessonsParticularsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the question button checks this for null; the video, courseware and grid clicks call it
     * directly, so it has to be set before the user can tap rows.
     */
    private onItemClickListener onItemClickListener;
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until replaceData is called.
     */
    private ArrayList<LessonDirItemType> list = new ArrayList<>();
    /**
     * Non-leader users see a section's module grid only when this flag is true and the section is
     * online.
     */
    private boolean isHaveClassId;

    public LessonsParticularsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Affects only rows bound after the call; no refresh is triggered here.
     */
    public void setHaveClassId(boolean haveClassId) {
        isHaveClassId = haveClassId;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Keeps the given list object itself rather than a copy, then redraws every row; getList
     * returns that same object.
     */
    public void replaceData(ArrayList<LessonDirItemType> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ArrayList<LessonDirItemType> getList() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View oneView = inflater.inflate(R.layout.item_lesson_detail_chapter, parent, false);
                return new ChapterViewHolder(oneView);
            case 1:
                View twoView = inflater.inflate(R.layout.item_lesson_detail_subchapter, parent, false);
                return new SubchapterViewHolder(twoView);
            case 2:
                View threeView = inflater.inflate(R.layout.item_lesson_details_subchapter_child, parent, false);
                return new VideoViewHolder(threeView);
            case 3:
                View topView = inflater.inflate(R.layout.item_lesson_detail_top, parent, false);
                return new TopViewHolder(topView);
            case 4:
                View firstView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_detail_title, parent, false);
                return new FirstHolder(firstView);
            case 5:
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_lesson, parent, false);
                return new EmptyViewHolder(emptyView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the item at the holder's current adapter position rather than at the position
        // argument.
        LessonDirItemType item = list.get(holder.getBindingAdapterPosition());
        // Each block below runs only when the holder kind and the item class agree, so an
        // EmptyViewHolder or a mismatched pair is left unbound.
        if (holder instanceof ChapterViewHolder && item instanceof LessonDirUnitModel) {
            ChapterViewHolder unitHolder = (ChapterViewHolder) holder;
            LessonDirUnitModel lessonDirUnitModel = (LessonDirUnitModel) item;
            unitHolder.tv_name.setText(lessonDirUnitModel.getName());
        }

        if (holder instanceof SubchapterViewHolder && item instanceof LessonDirChapterModel) {
            SubchapterViewHolder sectionHolder = (SubchapterViewHolder) holder;
            LessonDirChapterModel lessonDirChapterModel = (LessonDirChapterModel) item;
            List videoList = lessonDirChapterModel.getVideoList();
            // The title joins the section's sort number and its name, so sort 3 and name X give
            // 第3节:X; below, a null video list counts as zero videos.
            sectionHolder.tv_name.setText("第" + lessonDirChapterModel.getSort() + "节:" + lessonDirChapterModel.getName());
            if (videoList != null) {
                sectionHolder.tv_video_count.setText("共" + videoList.size() + "个视频");
            } else {
                sectionHolder.tv_video_count.setText("共0个视频");
            }
            LessonDirChapterContentModel microlectureContent = lessonDirChapterModel.getMicrolectureContent();
            // With no content object, the courseware entry is hidden as for an empty file list.
            if (microlectureContent != null) {
                List<LessonCoursewareModel> fileList = microlectureContent.getFileList();
                if (fileList != null && fileList.size() > 0) {
                    // INVISIBLE keeps the courseware entry's space, so section rows keep the same
                    // layout whether or not files exist.
                    sectionHolder.ll_courseware.setVisibility(View.VISIBLE);
                } else {
                    sectionHolder.ll_courseware.setVisibility(View.INVISIBLE);
                }
            } else {
                sectionHolder.ll_courseware.setVisibility(View.INVISIBLE);
            }
            //"问"按钮只对领导可见
            sectionHolder.detail_evaluation.setVisibility(
                    RoleUtil.isLeader(UserPreferences.getCurrentUserRoleId()) ?
                            View.VISIBLE : View.GONE);
            // A new listener is attached on every bind, and the position is read at click time, so
            // it is still correct after rows shift.
            sectionHolder.detail_evaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onLeaderQuestion(holder.getBindingAdapterPosition());
                    }
                }
            });

            // Leaders never see the grid. Non-leaders see it only when ifOnline is 1 and a class
            // id is present. For such a section, an empty statistics list keeps the grid's space
            // (INVISIBLE); in every other case the grid is collapsed (GONE).
            if (!RoleUtil.isLeader(UserPreferences.getCurrentUserRoleId())) {
                if (lessonDirChapterModel.getIfOnline() == 1 && isHaveClassId) {
                    if (!ArrayUtil.isEmpty(lessonDirChapterModel.getMicroInfoStatisticsVOList())) {
                        sectionHolder.recyclerView_data.setVisibility(View.VISIBLE);
                        //每个微课(课时)不同的模块按钮数量可能不同，所以，根据实际数量显示（按钮横向铺满一行显示）
                        sectionHolder.recyclerView_data.setLayoutManager(
                                new GridLayoutManager(
                                        sectionHolder.recyclerView_data.getContext(),
                                        lessonDirChapterModel.getMicroInfoStatisticsVOList().size()));

                        // A new grid adapter and layout manager are built on every bind, so a
                        // recycled row never shows another section's modules.
                        LessonsParticularsDataAdapter adapter = new LessonsParticularsDataAdapter(
                                R.layout.adapter_lessons_particulars, lessonDirChapterModel.getMicroInfoStatisticsVOList());
                        sectionHolder.recyclerView_data.setAdapter(adapter);
                        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                // tv_action and tv_detail are the only child-click ids registered
                                // by the grid adapter, so only these two can arrive here; the
                                // section model is passed with the statistics entry at the tapped
                                // index.
                                if (view.getId() == R.id.tv_action) {
                                    onItemClickListener.onChapterOperation(lessonDirChapterModel,
                                            lessonDirChapterModel.getMicroInfoStatisticsVOList().get(position));
                                } else if (view.getId() == R.id.tv_detail) {
                                    onItemClickListener.onChapterShowData(lessonDirChapterModel,
                                            lessonDirChapterModel.getMicroInfoStatisticsVOList().get(position));
                                }
                            }
                        });
                    } else {
                        sectionHolder.recyclerView_data.setVisibility(View.INVISIBLE);
                    }
                } else {
                    sectionHolder.recyclerView_data.setVisibility(View.GONE);
                }
            } else {
                sectionHolder.recyclerView_data.setVisibility(View.GONE);
            }

        }
        if (holder instanceof VideoViewHolder && item instanceof LessonDirVideoModel) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            LessonDirVideoModel lessonDirVideoModel = (LessonDirVideoModel) item;
            // Shows the video's order over the total count, e.g. order 2 and count 5 give 视频  2/5.
            videoHolder.tv_video_sort.setText("视频  " + lessonDirVideoModel.getOrder() + "/" + lessonDirVideoModel.getVideoNumber());
            videoHolder.tv_name.setText(lessonDirVideoModel.getName());
            ImageLoaderHelper.displayImage(context, lessonDirVideoModel.getVideoImage(),videoHolder.im_video_cover,R.drawable.default_square_image);
            // A null or empty URL means there is nothing to play, so a placeholder text replaces
            // the duration and the status icon is hidden but keeps its space.
            if (TextUtils.isEmpty(lessonDirVideoModel.getVideoUrl())) {
                videoHolder.tv_time.setText("暂无视频");
                videoHolder.iv_lesson_status.setVisibility(View.INVISIBLE);
            } else {
                videoHolder.tv_time.setText(getTimeStr(lessonDirVideoModel.getVideoTime()));
                videoHolder.iv_lesson_status.setVisibility(View.VISIBLE);
            }
        }
        if (holder instanceof TopViewHolder && item instanceof LessonIntroModel) {
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            LessonIntroModel model = (LessonIntroModel) item;
            // When the latest chapter name is empty, a no-update text is shown instead; the four
            // counters below each get a unit suffix.
            topViewHolder.tv_subjet.setText(TextUtils.isEmpty(model.getChapterNew()) ? "暂无更新" : "最近更新：" + model.getChapterNew());
            topViewHolder.tv_content.setText(model.getIntroduceText());
            ImageLoaderHelper.displayImage(context, model.getCoverPicture(), topViewHolder.im_cover, R.drawable.ico_defpic);
            topViewHolder.tv_student_num.setText(model.getStudyNumber() + "人");
            topViewHolder.tv_new_note.setText(model.getNoteNumber() + "篇");
            topViewHolder.tv_talk_num.setText(model.getCommentNumber() + "人次");
            topViewHolder.tv_question_num.setText(model.getQuestionsNumber() + "人次");

            RequestOptions.circleCropTransform();
            // A null deputy name resets the grade badge, the name text and the avatar to defaults,
            // which also clears values left over from a recycled holder.
            if (model.getDeputyName() != null) {
                topViewHolder.tv_represent_name.setText("今日课代表" + model.getDeputyName());
                topViewHolder.student_grade.setImageResource(StudentHeadGradeUtils.getStateDrawable(model.getDeputyRankLevel()));
                ImageLoaderHelper.displayImage(context,model.getDeputyImageUrl(),topViewHolder.im_represent,R.drawable.default_user_head);
            } else {
                topViewHolder.student_grade.setImageResource(R.color.transparent);
                topViewHolder.tv_represent_name.setText("暂无课代表");
                topViewHolder.im_represent.setImageResource(R.drawable.default_user_head);
            }
            // The student status block is shown to every role except leaders.
            if (!RoleUtil.isLeader(UserPreferences.getCurrentUserRoleId())) {
                topViewHolder.student_state.setVisibility(View.VISIBLE);
            } else {
                topViewHolder.student_state.setVisibility(View.GONE);
            }

        }
        if (holder instanceof FirstHolder && item instanceof FirstMoudel) {
            FirstHolder firstHolder = (FirstHolder) holder;
            FirstMoudel firstMoudel = (FirstMoudel) item;
            firstHolder.tv_name.setText(firstMoudel.getTitleName());
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Asks the item for its type, and onCreateViewHolder turns that number into a layout.
        return (list.get(position)).getViewType();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 一级目录，单元化
     */
    class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ChapterViewHolder(View view) {
            super(view);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * 二级目录，节
     */
    class SubchapterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView detail_evaluation;
        ImageView iv_expand_status;
        RecyclerView recyclerview;
        RecyclerView recyclerView_data;
        TextView tv_video_count;
        LinearLayout ll_courseware;

        public SubchapterViewHolder(View view) {
            super(view);
            tv_name = itemView.findViewById(R.id.tv_name);
            detail_evaluation = itemView.findViewById(R.id.detail_evaluation);
            recyclerView_data = itemView.findViewById(R.id.recyclerView_data);
            ll_courseware = itemView.findViewById(R.id.ll_courseware);
            iv_expand_status = itemView.findViewById(R.id.iv_expand_status);
            tv_video_count = itemView.findViewById(R.id.tv_video_count);
            recyclerview = itemView.findViewById(R.id.recyclerview);

            // The listener is attached once, when the holder is created, and reports
            // getLayoutPosition, the row's place in the laid-out list.
            ll_courseware.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onCoursewareClick(getLayoutPosition());
                }
            });

        }
    }

    /**
     * 三级目录，视频
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_lesson_status;
        TextView tv_video_sort;
        TextView tv_name;
        TextView tv_time;
        ImageView im_video_cover;

        public VideoViewHolder(View view) {
            super(view);
            iv_lesson_status = itemView.findViewById(R.id.iv_lesson_status);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            im_video_cover = itemView.findViewById(R.id.im_video_cover);
            tv_video_sort = itemView.findViewById(R.id.tv_video_sort);
            // The whole video row is clickable; the callback gets the layout position and can look
            // the item up through getList.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.videoItemClick(getLayoutPosition());
                }
            });

        }
    }

    /**
     * 微课介绍
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_subjet;
        private final TextView tv_content;
        private final ImageView im_cover;
        private final TextView tv_student_num;
        private final ImageView student_grade;
        private final TextView tv_question_num;
        private final TextView tv_new_note;
        private final TextView tv_talk_num;
        private final TextView tv_represent_name;
        private final RoundedImageView im_represent;
        private final LinearLayout student_state;

        public TopViewHolder(View view) {
            super(view);
            tv_subjet = (TextView) view.findViewById(R.id.tv_subjet);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            im_cover = (ImageView) view.findViewById(R.id.im_cover);
            tv_student_num = (TextView) view.findViewById(R.id.tv_student_num);
            student_grade = (ImageView) view.findViewById(R.id.student_grade);
            tv_question_num = (TextView) view.findViewById(R.id.tv_question_num);
            tv_new_note = (TextView) view.findViewById(R.id.tv_new_note);
            tv_talk_num = (TextView) view.findViewById(R.id.tv_talk_num);
            tv_represent_name = (TextView) view.findViewById(R.id.tv_represent_name);
            im_represent = (RoundedImageView) view.findViewById(R.id.im_represent);
            student_state = view.findViewById(R.id.student_state);
        }
    }

    /**
     * 空视图
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);

        }
    }

    class FirstHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;

        public FirstHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    /**
     * Formats a duration in seconds as minutes:seconds, padding each part to two digits; null,
     * zero or negative input gives an empty string. For example, 125 gives 2 minutes and 5
     * seconds, i.e. 02:05. Minutes are not split into hours, so 3725 gives 62:05.
     */
    public static String getTimeStr(Long nowTime) {
        if (nowTime == null || nowTime <= 0) {
            return "";
        }
        String time = "";
        long s = nowTime / 60;
        if (s < 10) {
            time = "0" + s;
        } else {
            time = s + "";
        }
        s = nowTime % 60;
        if (s < 10) {
            return time + ":0" + s;
        } else {
            return time + ":" + s;
        }
    }

    /**
     * Implemented by the host screen. The position callbacks receive positions within the list
     * that getList returns, and the two chapter callbacks receive the section model together with
     * the tapped statistics entry.
     */
    public interface onItemClickListener {
        void videoItemClick(int position);

        void onLeaderQuestion(int position);

        void onCoursewareClick(int position);

        void onChapterOperation(LessonDirChapterModel model, MicroInfoStatisticsModel statisticsModel);

        void onChapterShowData(LessonDirChapterModel model, MicroInfoStatisticsModel statisticsModel);
    }


}
