/*
 * Shows a teacher's profile and a list of that teacher's lessons. The teacher id comes from the
 * extras. If it is empty, only the title bar is set and nothing loads. Otherwise getTeacherInfo
 * fetches the profile behind a loading dialog, and bindViews fills the text fields with fallbacks
 * and builds the lesson list. Tapping a lesson opens LessonDetailsActivity with that lesson's id.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.LecturerModel;
import com.lorbera.micro.lesson.model.LecturerRowsModle;
import com.lorbera.micro.lesson.model.LessonModel;
import com.lorbera.micro.lesson.ui.adapter.LessonAdapter;

import java.util.List;

public class LecturerDetailActivity extends BaseActivity {
    private MultiStateView multiStateView;
    private RecyclerView mRecyclerView;
    private ImageView iv_head;
    private TextView tv_name, tv_subject, tv_intro, tv_achievement;
    private String teacherId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read from the extra "teacher_id". An absent or empty value stops initViewsAndEvents
        // early.
        teacherId = extras.getString("teacher_id");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.lesson_detail_lecturer;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("讲师详情", true);

        // Returns before any view is looked up, so the fields stay null and no request is made.
        if (TextUtils.isEmpty(teacherId)) {
            return;
        }

        multiStateView = $(R.id.multiStateView);
        mRecyclerView = $(R.id.recyclerview);
        iv_head = $(R.id.iv_head);
        tv_name = $(R.id.tv_name);
        tv_subject = $(R.id.tv_subject);
        tv_intro = $(R.id.tv_intro);
        tv_achievement = $(R.id.tv_achievement);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setNestedScrollingEnabled(false);

        getTeacherInfo();

    }

    private void getTeacherInfo() {
        mDialog.showLoadingDialog();
        // Sends teacherId together with the literal arguments 1 and 3. The loading dialog is
        // closed in both callbacks, before binding or before showing the error message.
        ApiLesson.getTeacherInfo(mContext, teacherId, 1, 3, new ApiBase.ResponseMoldel<LecturerModel>() {
            @Override
            public void onSuccess(LecturerModel lecturerModel) {
                mDialog.closeDialog();
                bindViews(lecturerModel);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, error_msg);
            }
        });

    }


    private void bindViews(LecturerModel lecturerModel) {
        // The default head drawable is passed for the image view.
        ImageLoaderHelper.displayImage(mContext, lecturerModel.getTeacherImage(), iv_head, R.drawable.default_user_head);

        // Only null is checked here. Name and subject fall back to an empty string, and
        // introduction and achievement fall back to "暂无". An empty string from the server is shown
        // as it is.
        tv_name.setText(lecturerModel.getTeacherName() == null ? "" : lecturerModel.getTeacherName());
        tv_subject.setText(lecturerModel.getSubjectName() != null ? lecturerModel.getSubjectName() : "");
        tv_intro.setText(lecturerModel.getTeacherIntroduction() == null ? "暂无" : lecturerModel.getTeacherIntroduction());
        tv_achievement.setText(lecturerModel.getTeacherAchievement() != null ? lecturerModel.getTeacherAchievement() : "暂无");

        LecturerRowsModle microList = lecturerModel.getMicroList();
        // With no micro list the method returns, and multiStateView keeps whatever state its
        // layout started in.
        if (microList == null) {
            return;
        }
        List<LessonModel> rows = microList.getRows();
        // A null or empty rows list shows the empty state instead of the list.
        if (rows == null || rows.size() == 0) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            return;
        }
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        // Each bind creates a new adapter with true as its flag and attaches it to the list.
        final LessonAdapter mAdapter = new LessonAdapter(mContext, true);
        mAdapter.setList(rows);
        mRecyclerView.setAdapter(mAdapter);

        // Only onItemClick acts. The other four callbacks are left empty.
        mAdapter.setOnItemClickListener(new LessonAdapter.OnItemClickListener() {
            @Override
            public void onSellClick(int postion) {

            }

            @Override
            public void onMoreClick(int postion, View view) {

            }

            @Override
            public void onCreateClick(View tvCreate) {

            }

            @Override
            public void onAddClick(int postion) {

            }

            @Override
            public void onItemClick(int position) {
                // Reads the lesson from the adapter's own list at the clicked position and passes
                // its id as "micro_id".
                LessonModel model = mAdapter.getList().get(position);
                Intent intent = new Intent(mContext, LessonDetailsActivity.class);
                intent.putExtra("micro_id", model.getId());
                startActivity(intent);
            }
        });
    }

}
