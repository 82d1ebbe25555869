/*
 * Lists the teachers returned by ApiUser.leaderGetTeacherList and opens MainMicroLeaderActivity
 * for a tapped teacher. initViewsAndEvents runs initView for the title, then initInfo, which binds
 * the RecyclerView and the adapter and sends the one request; no paging or refresh is set up. A
 * tap looks up the teacher by position in the stored response list and passes the teacher's id and
 * name as extras. Leaving by finish or by back always returns RESULT_OK to the caller.
 */
package com.torsarex.smartcampus.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.lesson.ui.MainMicroLeaderActivity;
import com.lorbera.recordvideo.utils.ToastUtils;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.TeacherModel;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.ui.adapter.TeacherInfoAdapter;

import java.util.List;

public class TeacherListActivity extends BaseActivity {
    private RecyclerView ryTeacher;
    private MultiStateView multiStateView;
    private TeacherInfoAdapter mAdapter;
    /**
     * The same list that is given to the adapter; row clicks index into it, so it has to match
     * what the adapter shows.
     */
    private List<TeacherModel> teacherModelList;
    private int PAGE_SIZE = 10;
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_teacher_list;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initInfo();
    }

    private void initView() {
        initTitleBar("教师列表",true);
    }

    private void initInfo() {
        // The views are looked up here, before the adapter is created and attached.
        ryTeacher =$(R.id.ry_question);
        multiStateView = $(R.id.multiStateView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        ryTeacher.setLayoutManager(layoutManager);
        mAdapter = new TeacherInfoAdapter(mContext, new TeacherInfoAdapter.onItemClick() {
            @Override
            public void onInfoClick(int position) {
                Intent intent = new Intent(mContext , MainMicroLeaderActivity.class);
                // The receiving screen has to read the extra key exactly as written, teacheName.
                intent.putExtra("teacherId",teacherModelList.get(position).getTeacherId());
                intent.putExtra("teacheName",teacherModelList.get(position).getTeacherName());
                mContext.startActivity(intent);

            }
        });
        ryTeacher.setAdapter(mAdapter);
        getTeacherList();
    }

    private void getTeacherList() {
        // The loading dialog is closed in both callbacks, before the result is handled.
        mDialog.showLoadingDialog();
        ApiUser.leaderGetTeacherList(mContext, new ApiBase.ResponseMoldel<List<TeacherModel>>() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errMsg);
            }

            @Override
            public void onSuccess(List<TeacherModel> teacherModelList) {
                mDialog.closeDialog();
                TeacherListActivity.this.teacherModelList = teacherModelList;
                // An empty list shows a toast and leaves the adapter unchanged.
                if (teacherModelList.size() > 0) {
                    mAdapter.setList(teacherModelList);
                    mAdapter.notifyDataSetChanged();
                }else {
                    ToastUtils.s(mContext, "教师列表为空");
                }

            }

        });
    }

    @Override
    public void finish() {
        // Setting the result before super.finish makes the caller receive RESULT_OK however the
        // screen is closed.
        setResult(RESULT_OK);
        super.finish();

    }

    @Override
    public void onBackPressed() {
        // Back also sets RESULT_OK before the default handling closes the screen.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void initEvent() {

    }
}
