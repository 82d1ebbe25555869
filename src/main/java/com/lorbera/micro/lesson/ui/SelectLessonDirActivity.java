/*
 * Lets the user pick one chapter from a lesson's catalogue and returns it to the caller.
 * `updateClass` fetches one page of lessons for the term and keeps only those matching `subjectId`
 * when one is given. It makes the first lesson current in `microId`, then calls `update` to load
 * that lesson's catalogue. `update` turns units and their chapters into one flat list for the
 * adapter. The title-bar popup lists the fetched lessons and reruns `update` for the one chosen.
 * Tapping a type-1 row ends the activity with that row and `microId` as the result.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.zhouwei.library.CustomPopWindow;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.LessonDirChapterModel;
import com.lorbera.micro.lesson.model.LessonDirUnitModel;
import com.lorbera.micro.lesson.model.LessonModel;
import com.lorbera.micro.lesson.model.LessonResultModel;
import com.lorbera.micro.lesson.ui.adapter.SelectLessonDirAdapter;
import com.lorbera.micro.lesson.ui.adapter.SelectLessonDirPopAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectLessonDirActivity extends BaseActivity implements View.OnClickListener {
    private String subjectId, termId;
    private RecyclerView recyclerView;
    private SelectLessonDirAdapter adapter;
    private String microId;
    /**
     * Flat adapter data: each catalogue unit followed directly by its own child entries.
     */
    private List<MultiItemEntity> list = new ArrayList<>();
    private TextView title_text, title_right_text;
    private View choiceLessonView;
    private CustomPopWindow customPopWindow;
    /**
     * Lessons for the popup; it also decides what the retry button reloads and whether the popup
     * opens at all.
     */
    private List<LessonModel> popList = new ArrayList<>();
    private SelectLessonDirPopAdapter popAdapter;
    private View emptyView;
    private MultiStateView multiStateView;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing `subjectId` means no subject filter is applied to the lessons.
        subjectId = extras.getString("subjectId", null);
        termId = extras.getString("termId", null);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_lesson_dir;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        updateClass();
    }

    private void updateClass() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        // Only page 1 with 30 items is requested, so lessons beyond the first 30 never appear in
        // the popup or become selectable.
        ApiLesson.pageListMicro(mContext, 0, 0, "1",
                termId, 1, 30, new ApiBase.ResponseMoldel<LessonResultModel>() {
                    @Override
                    public void onSuccess(LessonResultModel lessonResultModel) {
                        if (lessonResultModel.getDatas() != null && !ArrayUtil.isEmpty(lessonResultModel.getDatas())) {
                            popList.clear();
                            List<LessonModel> tempList = new ArrayList<>();

                            // Filtering compares `subjectId` against each item, so items whose
                            // subject id is null are simply excluded rather than failing.
                            if (!TextUtils.isEmpty(subjectId)) {
                                for (LessonModel item : lessonResultModel.getDatas()) {
                                    if (subjectId.equals(item.getSubjectId())) {
                                        tempList.add(item);
                                    }
                                }
                            } else {
                                tempList.addAll(lessonResultModel.getDatas());
                            }

                            popList.addAll(tempList);
                            popAdapter.notifyDataSetChanged();
                            // The filter can remove every lesson even when the server returned
                            // some, which leads to the empty state instead of content.
                            if (!ArrayUtil.isEmpty(popList)) {
                                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                                title_right_text.setText("课程列表");
                                // The first matching lesson becomes current by default; for
                                // example, with three matches the first one's id and name are used
                                // before the user opens the popup.
                                microId = popList.get(0).getId();
                                title_text.setText(tempList.get(0).getName());
                                // The catalogue request starts only after `microId` is set,
                                // because `update` reads that field.
                                update();
                            } else {
                                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            }
                        } else {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                });
    }

    private void update() {
        // The old catalogue is cleared and the adapter notified before the request, so a lesson
        // switch never shows the previous lesson's chapters while loading.
        list.clear();
        adapter.notifyDataSetChanged();
        ApiLesson.getCatalogue(mContext, microId, "", new ApiBase.ResponseMoldel<List<LessonDirUnitModel>>() {
            @Override
            public void onSuccess(List<LessonDirUnitModel> data) {
                // Content state is set even for a null or empty answer; the already-cleared list
                // then shows no rows.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                if (data != null) {
                    if (data.size() != 0) {
                        // Flattening keeps order. For example, units U1 with c1 and c2, and U2
                        // with c3, become U1, c1, c2, U2, c3.
                        for (int i = 0; i < data.size(); i++) {
                            list.add(data.get(i));
                            for (int j = 0; j < data.get(i).getList().size(); j++) {
                                list.add(data.get(i).getList().get(j));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        });
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        title_text = $(R.id.title_text);
        multiStateView = $(R.id.multiStateView);
        // The empty-state view is fetched once here only to set its message text.
        emptyView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
        TextView tv_empty_tip = emptyView.findViewById(R.id.emptyMsg);
        tv_empty_tip.setText("该科目下暂无课程目录");
        // Retry reloads the lesson list, or only the catalogue once a lesson is current.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ArrayUtil.isEmpty(popList)) {
                    updateClass();
                } else {
                    update();
                }
            }
        });
        // The right title text stays empty until lessons load, and the click handler below ignores
        // taps while `popList` is empty.
        title_right_text = $(R.id.title_right_text);
        $(R.id.title_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ArrayUtil.isEmpty(popList)) {
                    // A new popup is built on each tap around the same `choiceLessonView`; it is
                    // kept in `customPopWindow` so the popup item click can dismiss it.
                    customPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                            .setView(choiceLessonView)
                            .setBgDarkAlpha(0.7f)
                            .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                            .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .create()
                            .showAsDropDown(v);
                }
            }
        });
        $(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new SelectLessonDirAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only rows of item type 1 end the screen; taps on rows of any other type do
                // nothing.
                if (list.get(position).getItemType() == 1) {
                    Intent intent = new Intent();
                    // The cast relies on every type-1 entry in `list` being a
                    // `LessonDirChapterModel`.
                    intent.putExtra("bean", (LessonDirChapterModel) list.get(position));
                    // `microId` goes back with the row so the caller knows which lesson the
                    // chapter belongs to.
                    intent.putExtra("microId", microId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Inflated once with no parent, and reused as the content of every popup.
        choiceLessonView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_lesson_dir, null);
        RecyclerView recyclerView_pop = choiceLessonView.findViewById(R.id.recyclerView_pop);
        recyclerView_pop.setLayoutManager(new LinearLayoutManager(mContext));
        popAdapter = new SelectLessonDirPopAdapter(R.layout.adapter_select_lesson_dir_pop, popList);
        recyclerView_pop.setAdapter(popAdapter);
        popAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Picking a lesson replaces the current id and title, reloads the catalogue, then
                // closes the popup that is still held from the last tap.
                microId = popList.get(position).getId();
                title_text.setText(popList.get(position).getName());
                update();
                customPopWindow.dissmiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
