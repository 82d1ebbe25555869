/*
 * Lists the questions of one course chapter page by page, with pull to refresh and load more. The
 * user can filter to their own questions, open a question, add a remark to one, or publish a new
 * one. A PullRefreshAndLoadMoreHelper drives paging: it calls loadData with a page number and
 * receives each page's rows, the total and PAGE_SIZE back. Remark results return through
 * onActivityResult with request code 103, which marks the row and may ask the points service for a
 * reward dialog. EventCenter codes 110 and -122 either reload the list or patch single rows in
 * place.
 */
package com.lorbera.micro.lesson.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrClassicFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.ChangeItem;
import com.lorbera.micro.lesson.model.DynamicRemarkOnVO;
import com.lorbera.micro.lesson.model.LessonQuestionModel;
import com.lorbera.micro.lesson.model.QuestionListModel;
import com.lorbera.micro.lesson.ui.adapter.LessonQueAdapter;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiTeacherPoint;
import com.lorbera.user.model.ActionRewardModel;
import com.lorbera.user.utils.RoleUtil;

public class LessonQuestionActivity extends BaseActivity {

    private ImageView im_finish;
    private CheckBox cb_my_answer;
    private MultiStateView multiStateView;
    private PtrClassicFrameLayout ptrFrame;
    private RecyclerView ry_question;
    private LessonQueAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<LessonQueAdapter> mPLHelper;
    private TextView tv_publish;
    private String microId;
    // 是否只看我的问答（0 否 1 是）默认为0
    private String mIfLookMe = "0";
    /**
     * Sent as the page size in every request and passed to the helper with each result, so both
     * sides use the same page length.
     */
    private int PAGE_SIZE = 10;
    /**
     * Stays "0" when the caller gives no chapterId; the same value goes to the list request and to
     * the publish screen.
     */
    private String chapterId = "0";
    /**
     * Row index saved by onDianPingClick and read in onActivityResult to update the row the
     * returned remark belongs to.
     */
    private int mDianPingPosition;

    @Override
    protected void getBundleExtras(Bundle extras) {
        microId = (String) extras.get("microId");
        chapterId = extras.getString("chapterId","0");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lesson_question;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        ry_question.setLayoutManager(layoutManager);
        ry_question.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        ptrFrame.addUseLazyPapingTouchSlopView(ry_question);

        mAdapter = new LessonQueAdapter(mContext);
        mAdapter.setOnItemClickListener(new LessonQueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                // The id is read from the adapter's current list at click time, so it follows
                // whatever rows the helper has loaded.
                intent.putExtra("dynamicId", mAdapter.getList().get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onDianPingClick(int position) {
                // Remembered before launching, because the result callback only gets the returned
                // data and not the row.
                mDianPingPosition = position;
                Intent intent = new Intent(mContext,PublishQuestionActivity.class);
                // Type 4 with this row's dynamicId is the request used here; tv_publish instead
                // uses type 1 with microId and chapterId.
                intent.putExtra("type",4);
                intent.putExtra("dynamicId", mAdapter.getList().get(position).getId());
                startActivityForResult(intent,103);
                overridePendingTransition(R.anim.activity_anim_in, android.R.anim.fade_out);
            }
        });

        // The helper calls loadListData with the page to fetch; returning true from
        // checkCanDoRefresh allows pull to refresh at any time.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, ry_question, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageNums) {
                loadData(pageNums);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrame);
        // The empty layout is installed for state 2 before the helper takes over multiStateView
        // and before the first load, so an empty first page can use it.
        multiStateView.setViewForState(R.layout.layout_answer_empty,2);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        // Paging starts at page 1; the filter and event handlers repeat resetView then
        // loadingStart(1) to restart it.
        mPLHelper.loadingStart(1);
    }

    private void loadData(int pageNums) {
        // mIfLookMe and chapterId are read at call time, so a reload after toggling the checkbox
        // fetches the filtered list.
        ApiLesson.getCommentPageList(mContext, mIfLookMe, microId, chapterId, pageNums, PAGE_SIZE, new ApiBase.ResponseMoldel<QuestionListModel>() {
            @Override
            public void onFailure(int code, String msg) {
                mPLHelper.loadingFail(msg);
            }

            @Override
            public void onSuccess(QuestionListModel w) {
                // Passes the page's rows and the server's total count to the helper, together with
                // the same PAGE_SIZE used in the request.
                mPLHelper.loadingSuccessByTotalCount(w.getDatas(), w.getTotal(),PAGE_SIZE);
            }
        });
    }


    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()) {
            // Code 110 clears the current rows and reloads from page 1.
            case 110:
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
                break;
            // Code -122 carries a ChangeItem. Every loaded row whose id equals its dynamicId gets
            // the new answer count and is redrawn. A true closed flag sets if_close to "1", while
            // a false flag leaves it unchanged.
            case -122:
                if (eventCenter.getData() == null) return;
                ChangeItem changeItem = (ChangeItem) eventCenter.getData();
                for (int i = 0; i < mAdapter.getList().size(); i++) {
                    if (mAdapter.getList().get(i).getId().equals(changeItem.getDynamicId())) {
                        mAdapter.getList().get(i).setAnswerPeopleNumber(changeItem.getAnswerNum());
                        if (changeItem.isClose()) mAdapter.getList().get(i).setIf_close("1");
                        mAdapter.dataSetChangeItemChanged(i);
                    }
                }
                break;
        }

    }

    private void initView() {
        im_finish = (ImageView) $(R.id.im_finish);
        cb_my_answer = (CheckBox) $(R.id.cb_my_answer);
        ry_question = (RecyclerView) $(R.id.ry_question);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        ptrFrame = (PtrClassicFrameLayout) $(R.id.ptrFrame);
        tv_publish = (TextView) $(R.id.tv_publish);
        // Only users whose role is not a leader see the publish button.
        tv_publish.setVisibility(!RoleUtil.isLeader(UserPreferences.getCurrentUserRoleId()) ? View.VISIBLE : View.GONE);

        im_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This listener uses mPLHelper, which initViewsAndEvents assigns only after initView
        // returns, so the box must not change state before then.
        cb_my_answer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked maps to "1" and unchecked to "0". Either change restarts paging from
                // page 1, so pages from the other filter are not mixed in.
                if (b){
                    mIfLookMe = "1";
                }else {
                    mIfLookMe = "0";
                }
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
            }
        });
        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,PublishQuestionActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("microId",microId);
                intent.putExtra("chapterId",chapterId);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_anim_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the remark screen (103) with RESULT_OK are handled; data is used
        // directly, so that screen must return an intent.
        if (requestCode == 103 && resultCode == RESULT_OK){
            DynamicRemarkOnVO dynamicRemarkOnVO = (DynamicRemarkOnVO) data.getSerializableExtra("data");
            // A non-empty rank student list triggers one "ranking" reward check; for example, a
            // result with two ranked students calls isReward once. A null or empty list skips the
            // check.
            if (dynamicRemarkOnVO != null && dynamicRemarkOnVO.getRankStudent() != null && dynamicRemarkOnVO.getRankStudent().size() > 0){
                isReward("ranking");
            }
            if (dynamicRemarkOnVO != null){
                // Any returned remark marks the remembered row as remarked and redraws only that
                // row.
                mAdapter.getList().get(mDianPingPosition).setIf_remarkOn("1");
                mAdapter.dataSetChangeItemChanged(mDianPingPosition);
            }
        }
    }

    /**
     * 是否有奖励
     */
    private void isReward(String type) {
        // Failures show the server's message. Success shows a dialog only when the reward number
        // is above zero, so a zero reward shows nothing.
        ApiTeacherPoint.actionReward(type, new ApiBase.ResponseMoldel<ActionRewardModel>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mToast.showMessage(errorMessage);
            }

            @Override
            public void onSuccess(ActionRewardModel actionRewardModel) {
                if (actionRewardModel.getNumber() > 0){ // 有奖励
                    showRewardDialog(actionRewardModel);
                }
            }
        });
    }

    /**
     * 显示奖励弹窗
     */
    private void showRewardDialog(ActionRewardModel actionRewardModel) {
        View rewardView = View.inflate(mContext, com.lorbera.user.R.layout.dialog_reward, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(rewardView).create();
        // The dialog is shown before the outside-touch and window settings are applied; clearing
        // the window background leaves the inflated layout to draw the whole dialog.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(null);

        TextView tvAmsActivity = rewardView.findViewById(com.lorbera.user.R.id.tv_add_kmoney);
        TextView tvActionText = rewardView.findViewById(com.lorbera.user.R.id.tv_action_text);
        TextView tvCancel = rewardView.findViewById(com.lorbera.user.R.id.tv_cancel);

        // The amount is built into the text; for example, a number of 5 reads 获得5个积分, while the
        // info line is shown as the server sent it.
        tvAmsActivity.setText("获得" + actionRewardModel.getNumber() + "个积分");
        tvActionText.setText(actionRewardModel.getInfo());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


}
