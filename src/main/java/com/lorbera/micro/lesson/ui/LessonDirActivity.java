/*
 * Shows a course's table of contents as one flat scrolling list and returns the tapped video's
 * position to the caller. initViewsAndEvents sets up the list and calls initData, which asks
 * ApiLesson for the catalogue of microId. On success, bindViews flattens units, their chapters and
 * each chapter's videos into listModel and gives it to a single LessonDirVideoAdapter. On failure,
 * an error page appears whose retry button calls initData again. A row's edit button opens a small
 * popup that leads to knowledge-point editing.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zhouwei.library.CustomPopWindow;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonDirItemType;
import com.lorbera.micro.lesson.model.LessonDirUnitModel;
import com.lorbera.micro.lesson.ui.adapter.LessonDirVideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class LessonDirActivity extends BaseActivity {

    private List<LessonDirChapterModel> listChapter = new ArrayList<LessonDirChapterModel>();
    /**
     * Rows in display order, mixing unit, chapter and video models through their shared
     * LessonDirItemType type; bindViews appends to it.
     */
    private ArrayList<LessonDirItemType> listModel= new ArrayList<>();
    private RecyclerView ryLessonDir;
    private LessonDirVideoAdapter mAdapter;
    private String microId;
    private MultiStateView multiStateView;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read with a cast, so the extra must be a String; an absent key leaves microId null.
        microId = (String) extras.get("microId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lesson_dir;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("目录", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);
        ryLessonDir = (RecyclerView) $(R.id.ry_lesson_dir);
        multiStateView = (MultiStateView) $(R.id.multiStateView);

        ryLessonDir.setLayoutManager(new LinearLayoutManager(mContext));
        initData();
    }

    private void initData() {
        // State 3 is set before the request; the callbacks then move the view to 2 for an empty
        // result, 0 once rows are bound, or 1 through showErrorPage.
        multiStateView.setViewState(3);

        ApiLesson.getCatalogue(mContext, microId, "", new ApiBase.ResponseMoldel<List<LessonDirUnitModel>>() {
            @Override
            public void onSuccess(List<LessonDirUnitModel> lessonDirUnitModels) {
                mDialog.closeDialog();

                // A null or empty catalogue shows state 2 and never reaches bindViews, so no
                // adapter is created for it.
                if (lessonDirUnitModels == null || lessonDirUnitModels.size() == 0)
                    multiStateView.setViewState(2);
                else {
                    bindViews(lessonDirUnitModels);
                    multiStateView.setViewState(0);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                showErrorPage();
            }
        });
    }

    /**
     * Rows come out depth first: for a unit with chapters A and B, where A has two videos,
     * listModel gets the unit, A, A's two videos, then B and its videos. parseVideoList runs
     * before getVideoList so each chapter's videos are ready when they are added.
     */
    private void bindViews(List<LessonDirUnitModel> listUnit) {
        for (int i = 0; i < listUnit.size(); i++) {
            LessonDirUnitModel lessonDirUnitModel = listUnit.get(i);
            listModel.add(lessonDirUnitModel);

            for (int j = 0; j < lessonDirUnitModel.getList().size(); j++){
                LessonDirChapterModel lessonDirChapterModel = lessonDirUnitModel.getList().get(j);
                listModel.add(lessonDirChapterModel);

                lessonDirChapterModel.parseVideoList();
                listModel.addAll(lessonDirChapterModel.getVideoList());
            }
        }

        // The adapter and its listener are created once; later calls only push the list again.
        if (mAdapter == null) {
            mAdapter = new LessonDirVideoAdapter(mContext);
            mAdapter.setOnDirItemListener(new LessonDirVideoAdapter.onDirItemListener() {
                @Override
                public void videoClickListener(int position) {
                    handleItemClick(position);
                }

                @Override
                public void editClickListener(int position, View view) {
                    View popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_lesson_dir_edit, null);
                    // showAsDropDown with an x offset of minus the anchor's measured width shifts
                    // the popup left by that width, so for a 48px wide button the popup starts
                    // 48px left of the button's left edge, just below it.
                    final CustomPopWindow customPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                            .setView(popupView)
                            .setBgDarkAlpha(0.7f) // 控制亮度
                            .enableBackgroundDark(true)
                            .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .create()
                            .showAsDropDown(view, -view.getMeasuredWidth(), 0);
                    $(popupView, R.id.knowledge_editing).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                           // 进入知识点编辑
                            startActivity(new Intent(mContext, KnowledgeEditingActivity.class));
                            // The popup is dismissed after starting the editor so it is not left
                            // open over this screen.
                            customPopWindow.dissmiss();
                        }
                    });
                }
            });
            ryLessonDir.setAdapter(mAdapter);
        }

        mAdapter.setLessonList(listModel);
    }

    private void showErrorPage() {
        multiStateView.setViewState(1);
        // The view for state 1 must contain a view with id retry; its click reruns initData from
        // the start.
        View v = multiStateView.getView(1);
        v.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void handleItemClick(int position) {
        // The launching intent is reused as the result, so its original extras go back together
        // with the new position. The adapter position is shifted by two: tapping row 0 returns 2,
        // and row 5 returns 7.
        Intent intent = getIntent();
        intent.putExtra("position", position + 2);
        setResult(RESULT_OK, intent);
        finish();
    }
}
