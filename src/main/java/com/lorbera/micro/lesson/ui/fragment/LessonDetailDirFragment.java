/*
 * Shows a lesson's catalogue as one flat list in which each unit row is followed by its chapter
 * rows, and starts playback in the host activity when a chapter video is tapped. The list loads
 * the first time the fragment becomes visible, but only if the host already has lesson intro data;
 * otherwise it loads when the host calls tryLoadData or refreshData. bindViews fills listChapter
 * from the loaded data, and the adapter is built only once. The fragment tracks the playing
 * chapter and video positions so it can clear the old playing flag and refresh only the rows that
 * changed.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.LessonCoursewareModel;
import com.lorbera.micro.lesson.model.LessonDirChapterContentModel;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonDirUnitModel;
import com.lorbera.micro.lesson.model.LessonDirVideoModel;
import com.lorbera.micro.lesson.ui.LessonDetailActivity;
import com.lorbera.micro.lesson.ui.adapter.LessonsDirAdapter;
import com.lorbera.micro.lesson.ui.lessonCoursewareActivity;

import java.util.ArrayList;
import java.util.List;

public class LessonDetailDirFragment extends BaseLazyFragment {

    String TAG = LessonDetailActivity.TAG_FRAGMENT;
    /**
     * Log tag used by loadData; TAG is shared with the host activity.
     */
    String TAG_ = "LessonDetailDirFragment_";

    private LessonDetailActivity parentActivity;

    private MultiStateView multiStateView;
    private RecyclerView mRecyclerview;
    private String microId;
    private LessonsDirAdapter mAdapter;
    /**
     * Set while a catalogue request is in flight, so repeated calls don't start a second request.
     * Both callbacks clear it.
     */
    boolean isLoading;
    private final int POSITION_NONE = -1;
    /**
     * Together these index the flat row list and the chosen chapter's video list. POSITION_NONE
     * (-1) means nothing is playing.
     */
    private int currentChapterPosition = -1; // 当前播放 章节位置
    private int currentVideoPosition = -1; // 当前播放 视频位置

    public List<LessonDirChapterModel> getListLessonDir() {
        return listChapter;
    }

    /**
     * The flattened rows shown by the adapter; getListLessonDir returns this same list.
     */
    private List<LessonDirChapterModel> listChapter = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.i(TAG, "LessonDetailDirFragment - onCreate");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_lesson_detail_dir;
    }

    @Override
    protected void initViewsAndEvents() {

        TLog.i(TAG, "initViewsAndEvents: " + hashCode());
        // The host must be a LessonDetailActivity, or the cast fails. microId is read once here
        // and again in refreshData.
        parentActivity = (LessonDetailActivity) getActivity();
        microId = parentActivity.getMicroId();
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        mRecyclerview = (RecyclerView) $(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    protected void onFirstUserVisible() {
        TLog.i(TAG, "LessonDetailDirFragment -- onFirstUserVisible");
        // Without intro data, the first visibility loads nothing, and the list stays empty until
        // tryLoadData or refreshData is called.
        if (parentActivity.getLessonIntro() != null) {
            tryLoadData();
        }
    }


    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    public void tryLoadData() {
        // Skips when the views are not built yet or the catalogue already has rows, so this path
        // loads at most once. refreshData bypasses the check by calling loadData directly.
        if (mRecyclerview == null) {
            return;
        }
        if (listChapter.size() > 0) {
            return;
        }
        loadData();
    }


    /**
     * 目录
     */
    private void loadData() {
        if (isLoading)
            return;
        TLog.i(TAG_, "loadData() ... ");
        isLoading = true;
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiLesson.getCatalogue(mContext, microId, "", new ApiBase.ResponseMoldel<List<LessonDirUnitModel>>() {
            @Override
            public void onSuccess(List<LessonDirUnitModel> data) {
                isLoading = false;
                // A null or empty reply shows the empty state instead of the list.
                if (data == null || data.size() == 0) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    bindViews(data);
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                }
            }

            @Override
            public void onFailure(int resultCode, String msg) {
                isLoading = false;
                showErrorPage();
            }
        });
    }

    private void bindViews(List<LessonDirUnitModel> data) {

        // Binds nothing while the host has no intro data.
        if (parentActivity.getLessonIntro() == null) {
            return;
        }
        listChapter.clear();
        // The old positions pointed into the previous rows, so they are reset before the list is
        // rebuilt.
        currentChapterPosition = POSITION_NONE;
        currentVideoPosition = POSITION_NONE;
        // Each unit adds a type 2 row and then its chapters in order. For example, unit A with
        // chapters a1 and a2 plus unit B with b1 give the rows A, a1, a2, B, b1, and click
        // positions index this list.
        for (LessonDirUnitModel chapter : data) {
            LessonDirChapterModel 章节 = new LessonDirChapterModel();
            章节.setType(2);
            章节.setName(chapter.getName());
            章节.setId(chapter.getId());
            Log.d(TAG, "bindViews: " + chapter.getName());
            listChapter.add(章节);
            List<LessonDirChapterModel> list = chapter.getList();
            if (list != null && list.size() > 0) {
                for (LessonDirChapterModel content : list) {
                    // Each chapter's video list is filled from its own content before it is shown.
                    content.setVideoList(content.getVideoListByLessonDirContent());
                    listChapter.add(content);
                }
            }
        }
        setAdapter(listChapter);
    }

    private void setAdapter(List<LessonDirChapterModel> data) {
        // The adapter was given listChapter itself when it was created, so later rebuilds only
        // notify it.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        mAdapter = new LessonsDirAdapter(mContext);
        mAdapter.setModelList(data);
        mAdapter.setOnItemClickListener(new LessonsDirAdapter.OnItemClickListener() {
            @Override
            public void onVideoClick(int chapterPosition, int videoPosition) {
                handleItemClick(chapterPosition, videoPosition);
            }
        });
        mRecyclerview.setAdapter(mAdapter);
    }

    /**
     * 点击章节中的视频
     *
     * @param chapterPosition
     * @param videoPosition
     */
    private void handleItemClick(int chapterPosition, int videoPosition) {
        // Trace: tapping (3,0) with nothing playing marks that video playing, refreshes row 3,
        // updates the notes and plays. Tapping (3,1) next clears (3,0) and refreshes row 3 once.
        // Tapping (5,0) after that clears (3,1) and refreshes rows 3 and 5.
        List<LessonDirChapterModel> modelList = mAdapter.getModelList();
        LessonDirChapterModel chapterModel = modelList.get(chapterPosition);
        LessonDirVideoModel videoModel = chapterModel.getVideoList().get(videoPosition);
        // 如果 没有视频
        if (TextUtils.isEmpty(videoModel.getVideoUrl())) return;

        // 当前已经选中同一个
        if (currentChapterPosition == chapterPosition && currentVideoPosition == videoPosition) {
            return;
        }
        // Clears the previous video's flag before the new one is set, so only one video is marked
        // playing.
        if (currentChapterPosition != -1 && currentVideoPosition != -1) {// 正在播放
            modelList.get(currentChapterPosition).getVideoList().get(currentVideoPosition).setPlaying(false);
            // 上次播放的章节 取消选中状态
            if (currentChapterPosition != chapterPosition) {
                mAdapter.notifyItemChanged(currentChapterPosition); // 上一次章节
            }
        }
        videoModel.setPlaying(true);
        // 本章节选中
        mAdapter.notifyItemChanged(chapterPosition);
        // The knowledge list is copied into row 0 only when the chapter changes, and only if row 0
        // has type 1.
        if (currentChapterPosition != chapterPosition) {

            // 课堂笔记 : 知识点 获取
            LessonDirChapterContentModel microlecture = modelList.get(chapterPosition).getMicrolectureContent();
            if (microlecture != null) {
                LessonDirChapterModel 课堂笔记 = modelList.get(0);
                if (课堂笔记 != null && 课堂笔记.getType() == 1) {
                    课堂笔记.setKnowledgeList(microlecture.getKnowledgeList());
                    mAdapter.notifyItemChanged(0);
                }
            }
        }
        // The positions are stored before playback, so a repeated tap on the same video returns
        // early.
        currentChapterPosition = chapterPosition;
        currentVideoPosition = videoPosition;

        chapterModel.setCurrentVideo(videoModel);
        parentActivity.playVideo(chapterModel);
    }


    private void toCoursewareActivity(int position) {
        LessonDirChapterModel chapterModel = mAdapter.getModelList().get(position);
        LessonDirChapterContentModel contentModel = chapterModel.getMicrolectureContent();
        List<LessonCoursewareModel> coursewareList = contentModel.getFileList();
        // The cast below holds only if the list is an ArrayList of Parcelable items. Nothing is
        // opened when the list is null or empty.
        if (coursewareList != null && coursewareList.size() > 0) {
            Intent intent = new Intent(mContext, lessonCoursewareActivity.class);
            intent.putParcelableArrayListExtra("fileList", (ArrayList<? extends Parcelable>) coursewareList);
            startActivity(intent);
        }
    }

    private void showErrorPage() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        // Each error display sets a new retry listener that calls loadData, skipping the check for
        // rows already present.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
    }

    public void refreshData() {
        // Re-reads microId so a changed lesson is fetched; on success the rows are rebuilt in
        // place.
        microId = parentActivity.getMicroId();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
