/*
 * Leader-role home tab built on BaseMainHomeFragment, adding a teacher-attendance summary and a
 * pending-approval badge. One request through ApiClock returns a HomeClockModel whose counts
 * bindViews writes into the inherited attendance views and the badge. The request is reissued on
 * view setup, pull-to-refresh, a class change when classes exist, event code 106, and on resume
 * after the approval page was opened. Each tile opens an in-app web page selected by a route key
 * through WebStart.
 */
package com.torsarex.smartcampus.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.TLog;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.api.ApiClock;
import com.torsarex.smartcampus.model.HomeClockModel;
import com.torsarex.smartcampus.utils.WebStart;

public class MainHomeFragmentLeader extends BaseMainHomeFragment {

    TextView tv_approve_num;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_main_tab_home_leader;
    }

    /**
     * Set when the approval page is opened so that onResume refetches once on return and the badge
     * reflects approvals made there.
     */
    private boolean isApprovalClicked = false;

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        ((LinearLayout) $(R.id.ll_attendance_container)).setBackgroundResource(R.drawable.home_attendance_top);
        tv_approve_num = (TextView) $(R.id.tv_approve_num);
        $(R.id.ll_attendance_container, onClickListener);
        $(R.id.ll_statistical, onClickListener);
        $(R.id.rl_approve_num, onClickListener);

        ((TextView) $(R.id.tv_attendance_title)).setText("教师考勤");

        // Runs after tv_approve_num is looked up, because bindViews writes to it when the response
        // arrives.
        loadTeacherAttendanceAndApplyCount();
    }

    /**
     * A single listener shared by all three tiles, dispatching on the clicked view's id to a web
     * route key.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_attendance_container:
                    WebStart.startAppWeb(mContext, "work-leader-attence-list");
                    break;
                case R.id.ll_statistical:
                    WebStart.startAppWeb(mContext, "usage-statistics");
                    break;
                case R.id.rl_approve_num:
                    // Set before leaving so the next onResume knows to refresh counts.
                    isApprovalClicked = true;
                    WebStart.startAppWeb(mContext, "work-leader-auditing");
                    break;
            }
        }
    };

    @Override
    protected void pullToRefresh() {
        super.pullToRefresh();
        loadTeacherAttendanceAndApplyCount();
    }

    @Override
    protected void clazzInited(boolean hasClazzs) {
        super.clazzInited(hasClazzs);
    }

    @Override
    protected void clazzChanged(boolean hasClazzs) {
        super.clazzChanged(hasClazzs);
        // Without classes there is nothing to reload, so the request is skipped.
        if (hasClazzs) {
            loadTeacherAttendanceAndApplyCount();
        }
    }

    @Override
    protected void updateHomework() {

    }

    private void loadTeacherAttendanceAndApplyCount() {
        TLog.i(TAG_LOG, "loadTeacherAttendanceAndApplyCount ... ");
        ApiClock.getTeacherClockPage(mContext, new ApiBase.ResponseMoldel<HomeClockModel>() {
            @Override
            public void onSuccess(HomeClockModel data) {
                // Called on both success and failure so the layout height is reset whatever the
                // outcome.
                resetNestedParentMaxHeight();
                bindViews(data);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                resetNestedParentMaxHeight();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void bindViews(HomeClockModel data) {
        // A null body leaves every view with its previous values.
        if (data == null) {
            return;
        }
        Integer toSchool = data.getToSchoolTeacherCount();
        // A missing count is shown as 0 instead of "null".
        toSchool = toSchool == null ? 0 : toSchool;
        tv_home_attendance_at_school.setText("" + toSchool);

        Integer leaveCount = data.getLeaveTeacherCount();
        leaveCount = leaveCount == null ? 0 : leaveCount;
        tv_home_attendance_qing_jia.setText("" + leaveCount);

        Integer leaveApprove = data.getLeaveApproveCount();        //请假审批数量
        Integer clockApprove = data.getClockApproveCount();        //考勤审批数量
        Integer updateTimeApprove = data.getUpdateTimeCount();        //上下班时间审批数量

        // Only non-null positive counts are added; for example leave 2, clock null and time -1
        // give 2, and the badge shows "2".
        int totalCount = 0;

        if (leaveApprove != null && leaveApprove > 0) {
            totalCount += leaveApprove;
        }

        if (clockApprove != null && clockApprove > 0) {
            totalCount += clockApprove;
        }

        if (updateTimeApprove != null && updateTimeApprove > 0) {
            totalCount += updateTimeApprove;
        }

        // A zero total hides the badge entirely rather than showing 0.
        if (totalCount > 0) {
            tv_approve_num.setVisibility(View.VISIBLE);
            tv_approve_num.setText(String.valueOf(totalCount));
        } else {
            tv_approve_num.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // Only event code 106 triggers a reload; all other codes are left to the base class.
        if (eventCenter.getEventCode() == 106) {
            loadTeacherAttendanceAndApplyCount();
        }
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared right after the asynchronous request starts, so later resumes do not
        // refetch until the approval page is opened again.
        if (isApprovalClicked) {
            loadTeacherAttendanceAndApplyCount();
            isApprovalClicked = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
