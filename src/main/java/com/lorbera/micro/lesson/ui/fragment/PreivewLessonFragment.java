/*
 * Lists preview-lesson tasks in pages and lets the user open, edit or delete one.
 * initViewsAndEvents only binds views. The adapter and PullRefreshAndLoadMoreHelper are created on
 * first visibility, which also starts the first load, so mPLHelper is null until then. Tapping a
 * row opens task details. The options button opens a popup: edit opens the assign screen, and
 * delete asks for confirmation, calls the server and removes the row locally. Event-bus events
 * either change the history filter or report a finished edit; both reload from page 1, and an edit
 * event may also trigger a points-reward check that shows a dialog.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.AssignTaskMoudel;
import com.lorbera.micro.lesson.model.TaskResultMoudel;
import com.lorbera.micro.lesson.ui.SecondAssignActivity;
import com.lorbera.micro.lesson.ui.TaskDetailsActivity;
import com.lorbera.micro.lesson.ui.adapter.AssignTaskAdapter;
import com.lorbera.user.api.ApiTeacherPoint;
import com.lorbera.user.model.ActionRewardModel;

import java.util.List;

/**
 * 布置预习课程fragment
 */
public class PreivewLessonFragment extends BaseLazyFragment {
    /**
     * One constant serves both the request page size and the helper's paging, so the two always
     * agree.
     */
    final int PAGE_SIZE = 15;
    private PullRefreshAndLoadMoreHelper<AssignTaskAdapter> mPLHelper;
    private AssignTaskAdapter assignTaskAdapter;
    private MultiStateView multiStateView;
    private PtrFrameLayout ptrFrame;
    private RecyclerView rv_previewTask;

    /**
     * Filter sent with every task-list request; it starts at 1 and is replaced by the data of
     * event 500.
     */
    private int isHistory = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_previewlesson;
    }

    @Override
    protected void initViewsAndEvents() {
        multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
        rv_previewTask = $(R.id.rv_previewTask);
    }

    @Override
    protected void onFirstUserVisible() {
        // The adapter and helper are built here rather than in initViewsAndEvents, so the list
        // first loads only when the fragment is first shown.
        setRecycleView();
    }

    private void setRecycleView() {
        // Puts 12dp, converted to pixels, under each row.
        rv_previewTask.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 12)));
        assignTaskAdapter = new AssignTaskAdapter(mContext);
        assignTaskAdapter.setListener(new AssignTaskAdapter.onItemClickListener() {
            @Override
            public void onItem(int i) {
                // Position i indexes the adapter's current list; the task id is passed as a string
                // along with 0.
                TaskDetailsActivity.actionStart(getActivity(), assignTaskAdapter.getList().get(i).getId() + "", 0);
            }

            @Override
            public void onOption(int i, View view) {
                showPopwindowMore(i, view);
            }
        });
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, rv_previewTask, assignTaskAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrame); //加入下拉刷新
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView); //设置默认的首次加载布局
        mPLHelper.addLoadMoreView();
        mPLHelper.loadingStart(1); //加入完成之后，调用此方法加载第一页数据
    }

    /**
     * 修改背景透明度
     *
     * @param alpha
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        // Sets the alpha of the whole window; any value other than exactly 1f also adds
        // FLAG_DIM_BEHIND, while 1f clears it, so callers restore the window with 1f.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 下拉操作弹窗
     *
     * @param i
     * @param view
     */
    public void showPopwindowMore(final int i, View view) {

        // The window drops to 0.9 alpha while the popup is open; the dismiss listener below sets
        // it back to 1.
        setBackgroundAlpha(getActivity(), 0.9f);
        View contentView = View.inflate(mContext, R.layout.popup_task_more, null);
        // The popup is wrap-content in both directions, focusable, and anchored below the tapped
        // options view.
        final PopupWindow popupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(getActivity(), 1f);
            }
        });

        TextView tv_change = contentView.findViewById(R.id.tv_change);
        TextView tv_delete = contentView.findViewById(R.id.tv_delete);

        // 修改点击监听事件
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is read at click time using the position captured when the popup
                // opened, so the list must not have shifted in between.
                AssignTaskMoudel assignTaskMoudel = assignTaskAdapter.getList().get(i);
                Intent intent = new Intent(getActivity(), SecondAssignActivity.class);
                intent.putExtra("id", assignTaskMoudel.getId() + "");
                intent.putExtra("type", 1);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        // 删除点击监听事件
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the confirm dialog appears, and deletion runs only if
                // the user confirms.
                popupWindow.dismiss();
                mDialog.showConfirmDialog(null, "确定要删除本预习课吗？", "确定", "取消", new Runnable() {
                    @Override
                    public void run() {
                        deleteTask(i);
                    }
                });
            }
        });
    }

    // 删除预习作业
    private void deleteTask(final int i) {
        // The id is read before the request, so the server deletes the task that was at position i
        // at that moment.
        int id = assignTaskAdapter.getList().get(i).getId();
        mDialog.showLoadingDialog();
        ApiLesson.delectTask(mContext, id, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                mDialog.closeDialog();
                mToast.showMessage("删除成功！");
                // The row at position i is removed locally instead of reloading the page.
                assignTaskAdapter.dataSetChangeItemRemoved(i);
            }

            @Override
            public void onFailure(int i, String s) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, s);
            }
        });
    }

    private void loadData(final int page) {
        ApiLesson.getAssignTaskList(mContext, 0, isHistory, page, PAGE_SIZE, new ApiBase.ResponseMoldel<TaskResultMoudel>() {
            @Override
            public void onFailure(int code, String msg) {
                // A failure with code -2 is not passed to the helper, so no failure state appears
                // for it; every other code is reported and logged.
                if (code != -2) {
                    mPLHelper.loadingFail(msg);
                    Log.d(TAG_LOG, "onFailure: " + code);
                }
            }

            @Override
            public void onSuccess(TaskResultMoudel t) {
                List<AssignTaskMoudel> datas = t.getDatas();
                // The items, the server total and PAGE_SIZE go to the helper; e.g. a total of 20
                // with a size of 15 means a second page of 5.
                mPLHelper.loadingSuccessByTotalCount(datas, t.getTotal(), PAGE_SIZE);
            }
        });
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // Event data is unboxed as an int, so both handled events must carry an Integer.
        int eventCode = eventCenter.getEventCode();
        switch (eventCode) {
            case 400://修改预习作业界面返回
                // Data 0 on event 400 triggers the "previewTask" reward check; any other value
                // only reloads the list.
                if ((int) eventCenter.getData() == 0) {
                    isReward("previewTask");//提交预习作业加积分
                }
                // The helper is null until the fragment is first shown; events that arrive before
                // then cause no reload.
                if (mPLHelper != null) {
                    mPLHelper.resetView();
                    mPLHelper.loadingStart(1);
                }
                break;
            case 500://预习课的历史课 发布课 转入
                // The new filter is stored even when no reload happens, so the first load later
                // uses it.
                isHistory = (int) eventCenter.getData();
                if (mPLHelper != null) {
                    mPLHelper.resetView();
                    mPLHelper.loadingStart(1);
                }
                break;
        }
    }

    /**
     * Adds a fixed bottom gap, in pixels, below every row.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }

    }

    // 判断提交作业是否获得积分
    private void isReward(String operationCode) {
        // 进行网络请求
        ApiTeacherPoint.actionReward(operationCode, new ApiBase.ResponseMoldel<ActionRewardModel>() {
            @Override
            public void onFailure(int i, String s) {
                mToast.showMessage(s);
            }

            @Override
            public void onSuccess(ActionRewardModel actionRewardModel) {
                // The dialog appears only when at least one point is awarded; zero or a negative
                // number shows nothing.
                if (actionRewardModel.getNumber() > 0) {
                    showRewardDialog(actionRewardModel);
                }
            }
        });
    }

    private void showRewardDialog(ActionRewardModel actionRewardModel) {
        // 奖励弹窗
        View dialogView = View.inflate(mContext, com.lorbera.user.R.layout.dialog_reward, null);
        final AlertDialog customDialog = new AlertDialog.Builder(mContext).setView(dialogView).create();
        customDialog.show();
        customDialog.setCanceledOnTouchOutside(false);// 不可点击屏幕消失
        customDialog.getWindow().setBackgroundDrawable(null);// 背景透明
        // 得到自定义dialog控件,并设置标题内容
        TextView tv_add_kmoney = dialogView.findViewById(com.lorbera.user.R.id.tv_add_kmoney);
        TextView tv_action_text = dialogView.findViewById(com.lorbera.user.R.id.tv_action_text);
        TextView tv_cancel = dialogView.findViewById(com.lorbera.user.R.id.tv_cancel);
        // For example, a number of 5 shows "获得5个积分", with the model's info text below it.
        tv_add_kmoney.setText("获得" + actionRewardModel.getNumber() + "个积分");
        tv_action_text.setText(actionRewardModel.getInfo());

        // This button is the layout's only way to close the dialog, since outside taps are turned
        // off above.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.cancel();
            }
        });
    }
}
