/*
 * Shows platform order totals and a paged list of platform micro-lesson orders inside a
 * SmartRefreshLayout. The fragment keeps its own page counter and item list. update() fetches the
 * current page, appends its items and advances the counter only on success. A refresh resets the
 * counter to 1, so the next update() clears the list first. The multi-state view switches to
 * loading, error or empty only for page 1; a failed later page just stops the load-more indicator.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.PlatformMicroOrderModel;
import com.lorbera.micro.lesson.ui.adapter.MyPlatformOrderAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyPlatformOrderFragment extends BaseLazyFragment {

    private SmartRefreshLayout refreshLayout;
    private MultiStateView multiStateView;
    private RecyclerView recyclerView;
    private MyPlatformOrderAdapter adapter;
    /**
     * Next page to request: it starts at 1, goes up by one after each successful response and is
     * set back to 1 by pull-to-refresh.
     */
    private int page=1;
    /**
     * The adapter is built with this list; every change to it is followed by notifyDataSetChanged.
     */
    private List<PlatformMicroOrderModel.Datas> list = new ArrayList<>();
    private TextView order_number,purchase_people;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_my_platform_order;
    }
    @Override
    protected void initViewsAndEvents() {

        refreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        order_number = (TextView) $(R.id.order_number);
        purchase_people = (TextView) $(R.id.purchase_people);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MyPlatformOrderAdapter(R.layout.adapter_my_platform_order,list);
        recyclerView.setAdapter(adapter);
        // Retry asks for page 1 again, which a failed first load leaves as the next page.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
        // The first page is requested right away during setup, before the refresh listener is
        // attached.
        update();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more reuses the current page value, so after a failed load-more the same
                // page is requested again.
                update();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                update();
            }
        });

    }

    private void update(){
        // Clearing on page 1 makes a refresh or retry replace the list instead of appending
        // duplicates.
        if (page==1){
            list.clear();
            adapter.notifyDataSetChanged();
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
        ApiLesson.getPlatformMicroOrderList(mContext, page,new ApiBase.ResponseMoldel<PlatformMicroOrderModel>() {
            @Override
            public void onFailure(int code, String msg) {
                // Both indicators are stopped because one callback serves both refresh and
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (page==1){
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                }
            }

            @Override
            public void onSuccess(PlatformMicroOrderModel model) {

                purchase_people.setText(model.getUserNumber());
                order_number.setText(model.getTotal());

                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The empty view appears only when the first page has no data; an empty later page
                // keeps the existing rows visible.
                if(page==1&&ArrayUtil.isEmpty(model.getDatas())){
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                }
                list.addAll(model.getDatas());
                adapter.notifyDataSetChanged();
                // The counter only moves here, after the items are added, so a failed request
                // never skips a page.
                page++;
            }
        });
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
}
