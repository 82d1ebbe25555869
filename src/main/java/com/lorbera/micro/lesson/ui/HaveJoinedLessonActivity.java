/*
 * Shows the lessons linked to the id passed in the extras, loaded from ApiVideoClip when isClip is
 * set and from ApiRecord otherwise. Each lesson in the result becomes a row, followed by its
 * chapter rows and then an Empty separator, all in one list of multi-type items that the adapter
 * shares. The lesson's class ids, class names and micro id are copied into each of its chapters.
 * Tapping either a lesson or a chapter then opens LessonDetailsActivity with the same data. A
 * MultiStateView switches between loading, content, empty and error, and the error view's retry
 * button calls the loader again.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.micro.api.ApiRecord;
import com.lorbera.micro.api.ApiVideoClip;
import com.lorbera.micro.lesson.model.ClassSelectModel;
import com.lorbera.micro.lesson.ui.adapter.HaveJoinedLessonAdapter;
import com.lorbera.micro.model.HaveJoinedLessonModel;
import com.lorbera.micro.record.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HaveJoinedLessonActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MultiStateView multiStateView;
    private HaveJoinedLessonAdapter adapter;
    /**
     * Backing list shared with the adapter. Each loader only appends to it, in the order lesson,
     * its chapters, Empty, so a result of two lessons with 2 and 1 chapters gives 3 + 2 + 2 = 7
     * items.
     */
    private List<MultiItemEntity> list = new ArrayList<>();
    private String id;
    private boolean isClip;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // getBoolean returns false when the key is absent, so the ApiRecord loader is the default.
        isClip = bundle.getBoolean("isClip");
        id = bundle.getString("id");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_have_joined_lesson;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("已加入下列课程", true);
        recyclerView = $(R.id.recyclerview);
        multiStateView = $(R.id.multiStateView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter wraps this same list instance, which is why the loaders can append to list
        // and then just call notifyDataSetChanged.
        recyclerView.setAdapter(adapter = new HaveJoinedLessonAdapter(list));
        if (isClip) {
            updateClip();
        } else {
            update();
        }
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Positions line up with list because the adapter was built on it. Empty
                // separators and any other item type match neither branch, so tapping them does
                // nothing.
                MultiItemEntity item = list.get(position);
                if (item instanceof HaveJoinedLessonModel) {
                    HaveJoinedLessonModel model = (HaveJoinedLessonModel) item;
                    toLessonDetails(model.getClassIds(), model.getClassName(), model.getMicroId());
                } else if (adapter.getData().get(position) instanceof HaveJoinedLessonModel.TeacherRecordedMaterialChapterVOS) {
                    HaveJoinedLessonModel.TeacherRecordedMaterialChapterVOS model = (HaveJoinedLessonModel.TeacherRecordedMaterialChapterVOS) item;
                    toLessonDetails(model.getClassIds(), model.getClassName(), model.getMicroId());
                }
            }
        });
    }

    /**
     * classIds and classNames are comma-separated and paired by index, e.g. "3,7" with "A,B" gives
     * (3,A) and (7,B); an id without a matching name entry gets an empty name. A null or empty
     * classIds sends no class selection.
     */
    private void toLessonDetails(String classIds, String classNames, String microID) {
        List<ClassSelectModel> allClass = new ArrayList<>();
        if (!TextUtils.isEmpty(classIds)) {
            String[] classId = classIds.split(",");
            // classNames must be non-null whenever classIds is non-empty, since split is called on
            // it without a check.
            String[] className = classNames.split(",");
            for (int i = 0; i < classId.length; i++) {
                allClass.add(new ClassSelectModel(classId[i], i < className.length ? className[i] : ""));
            }
        }
        Intent intent = new Intent(mContext, LessonDetailsActivity.class);
        intent.putExtra("micro_id", microID);
        // With no classes the "classSelect" extra is left out entirely rather than sent as an
        // empty list.
        if (!ArrayUtil.isEmpty(allClass)) {
            // The cast works because ArrayList implements Serializable.
            intent.putExtra("classSelect", (Serializable) allClass);
        }
        startActivity(intent);
    }

    private void update() {
        // Loading is shown before the request and replaced by content, empty or error in the
        // callbacks.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiRecord.getListMaterialUse(mContext, id, new ApiBase.ResponseMoldel<List<HaveJoinedLessonModel>>() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                // Each failure sets a fresh retry listener on the error view, replacing the
                // previous one, and the retry picks the loader again from isClip.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                View view = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
                view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClip) {
                            updateClip();
                        } else {
                            update();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(List<HaveJoinedLessonModel> result) {
                // A null or empty result shows the empty state and leaves list untouched.
                if (!ArrayUtil.isEmpty(result)) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    for (int i = 0; i < result.size(); i++) {
                        list.add(result.get(i));
                        // Each chapter gets its parent lesson's classIds, className and microId,
                        // so a chapter tap carries the same arguments as a tap on its lesson.
                        for (int j = 0; j < result.get(i).getTeacherRecordedMaterialChapterVOS().size(); j++) {
                            result.get(i).getTeacherRecordedMaterialChapterVOS().get(j).setClassIds(result.get(i).getClassIds());
                            result.get(i).getTeacherRecordedMaterialChapterVOS().get(j).setClassName(result.get(i).getClassName());
                            result.get(i).getTeacherRecordedMaterialChapterVOS().get(j).setMicroId(result.get(i).getMicroId());
                        }
                        list.addAll(result.get(i).getTeacherRecordedMaterialChapterVOS());
                        // The Empty item sits after each lesson's chapters and separates the
                        // groups.
                        list.add(new HaveJoinedLessonModel.Empty());
                    }
                    // A single full refresh after all groups have been appended.
                    adapter.notifyDataSetChanged();
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }
        });
    }

    /**
     * Same flow as update, including the flattening and field copying, but fetched through
     * ApiVideoClip.
     */
    private void updateClip() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiVideoClip.getListMaterialUse(mContext, id, new ApiBase.ResponseMoldel<List<HaveJoinedLessonModel>>() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                View view = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
                view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClip) {
                            updateClip();
                        } else {
                            update();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(List<HaveJoinedLessonModel> result) {
                // As in update, a null or empty result shows the empty state.
                if (!ArrayUtil.isEmpty(result)) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    for (int i = 0; i < result.size(); i++) {
                        list.add(result.get(i));
                        for (int j = 0; j < result.get(i).getTeacherRecordedMaterialChapterVOS().size(); j++) {
                            result.get(i).getTeacherRecordedMaterialChapterVOS().get(j).setClassIds(result.get(i).getClassIds());
                            result.get(i).getTeacherRecordedMaterialChapterVOS().get(j).setClassName(result.get(i).getClassName());
                            result.get(i).getTeacherRecordedMaterialChapterVOS().get(j).setMicroId(result.get(i).getMicroId());
                        }
                        list.addAll(result.get(i).getTeacherRecordedMaterialChapterVOS());
                        list.add(new HaveJoinedLessonModel.Empty());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }
        });
    }
}
