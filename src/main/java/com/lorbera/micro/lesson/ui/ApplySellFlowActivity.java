/*
 * Shows a paged list of sell-apply records with pull-to-refresh, load-more, loading, empty and
 * error states, and a cancel action on each row. initViewsAndEvents wires the views, adapter and
 * refresh listener, then calls update once to load page 1. update clears the shared list when page
 * is 1, requests that page, appends the results and advances page. The refresh listener, the
 * cancel callback and the retry button all read and reset page and list. A successful cancel posts
 * an EventCenter event with code 600 and reloads from page 1.
 */
package com.lorbera.micro.lesson.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.SellApplyLoggerNewModel;
import com.lorbera.micro.lesson.model.SpacesItemDecoration;
import com.lorbera.micro.lesson.ui.adapter.ApplySellFlowAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ApplySellFlowActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * update changes this list in place and then calls notifyDataSetChanged on the adapter that
     * was built with it.
     */
    private List<SellApplyLoggerNewModel.Datas> list = new ArrayList<>();
    private ApplySellFlowAdapter adapter;
    /**
     * Next 1-based page to request. It advances only after a successful response and is reset to 1
     * by refresh and after a cancel.
     */
    private int page = 1;
    private MultiStateView multiStateView;
    private View emptyView;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_apply_sell_flow;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("申请记录", true);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        refreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);

        // 2 = empty state view
        emptyView = multiStateView.getView(2);
        TextView emptyMsgText = (TextView) emptyView.findViewById(R.id.emptyMsg);
        emptyMsgText.setText("暂无申请记录");

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // canCancel comes from the adapter for each row. Only when it is true does the confirm
        // dialog appear, and the cancel request runs only after the user confirms.
        adapter = new ApplySellFlowAdapter(R.layout.adapter_apply_sell_flow,list, new ApplySellFlowAdapter.OnCancelClickListener() {


            @Override
            public void onCancelClick(boolean canCancel, final int position) {
                if(canCancel){
                    mDialog.showConfirmDialog(
                            null,
                            "确定取消吗？取消后，你可能会损失好多预期收益呢！",
                            "确定",
                            "取消",
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The record id is read from the shared list at the clicked
                                    // position when the user confirms.
                                    ApiLesson.cancelMicrolectureSellApply(mContext, list.get(position).getId(), new ApiBase.ResponseMoldel<String>() {
                                        @Override
                                        public void onSuccess(String data) {
                                            mToast.showMessage("取消成功");
                                            EventBus.getDefault().post(new EventCenter<String>(600));
                                            // Restarting at page 1 clears the list and fetches it
                                            // again, so the cancelled record shows its new state.
                                            page = 1;
                                            update();
                                        }

                                        @Override
                                        public void onFailure(int code, String err) {
                                            mToast.showMessage(err);
                                        }
                                    });
                                }
                            }
                    );

                }else{
                    mToast.showMessage("当前阶段无法取消");
                }
            }



        });
        recyclerView.setAdapter(adapter);
        // A 10 dp gap, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(recyclerView.getContext(), 10)));

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more reuses page, which was already advanced by the last success.
                update();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                update();
            }
        });

        update();

    }

    private void update() {

        // Only a first-page load clears the old rows and shows the loading state. Later pages keep
        // the current content visible while loading.
        if (page == 1) {
            list.clear();
            adapter.notifyDataSetChanged();
            // 3 = loading state
            multiStateView.setViewState(3);
        }

        ApiLesson.getSellApplyLoggerNew(mContext, page, new ApiBase.ResponseMoldel<SellApplyLoggerNewModel>() {
            @Override
            public void onSuccess(SellApplyLoggerNewModel data) {
                // Both finish calls run because one callback serves both refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // An empty first page shows the empty state and returns before page++, so page
                // stays 1. For example, if page 1 returns 10 records, the list holds 10 and page
                // becomes 2, so the next load-more asks for page 2.
                if (page == 1 && ArrayUtil.isEmpty(data.getDatas())) {
                    multiStateView.setViewState(2);
                    return;
                }
                // 0 = content state
                multiStateView.setViewState(0);
                list.addAll(data.getDatas());
                adapter.notifyDataSetChanged();
                page++;
            }

            @Override
            public void onFailure(int code, String err) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // page is left unchanged, so retry or load-more requests the same page again.
                setErrorMsg(err);

            }
        });

    }

    /**
     * 设置错误信息
     *
     * @param err
     */
    private void setErrorMsg(String err) {

        // 1 = error state
        multiStateView.setViewState(1);
        // The error text and retry listener are set again on every failure. Retry calls update
        // with the current page, so a failed first page reloads from scratch.
        TextView msg = (TextView) multiStateView.getView(1).findViewById(R.id.errorMsg);
        msg.setText(err);
        multiStateView.getView(1).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }


}
