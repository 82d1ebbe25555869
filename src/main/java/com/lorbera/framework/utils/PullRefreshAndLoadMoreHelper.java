/*
 * Drives paged loading for a RecyclerView: pull-to-refresh and the retry button load page 1,
 * scrolling to the end loads currentPage + 1, and each request goes to the listener's
 * loadListData. The caller answers each request with loadingSuccess, loadingSuccessByTotalCount or
 * loadingFail, which clear the loading flag; until then no pull refresh or scroll load starts.
 * Page 1 results replace the adapter's list and later pages are appended. An optional
 * MultiStateView shows loading, error, empty or content states.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrHandler;

import java.util.List;

/**
 * 分页列表：下拉刷新第 1 页、滑到底部加载下一页；首次加载、失败和空列表由 MultiStateView 显示
 */
public class PullRefreshAndLoadMoreHelper<T extends BaseAdapter> {
    private final Context mContext;
    private final RecyclerView recyclerView;
    private final T adapter;
    private final OnPullRefreshAndLoadMoreListener listener;
    private PtrFrameLayout ptrFrameLayout;
    private MultiStateView multiStateView;
    /**
     * Page being requested or last received, counting from 1.
     */
    private int currentPage = 1;
    /**
     * Page held before the current request; loadingFail restores it so a failed next-page load
     * retries the same page number.
     */
    private int lastPage = 1;
    private boolean loading;
    /**
     * Set by each success and false until then, so scroll loading starts only after a success
     * reports more pages.
     */
    private boolean hasMore;
    /**
     * Guards addLoadMoreView so the scroll listener is registered at most once.
     */
    private boolean loadMoreAdded;

    public interface OnPullRefreshAndLoadMoreListener {
        /**
         * 加载第 page 页（从 1 开始）
         */
        void loadListData(int page);

        /**
         * 是否允许下拉刷新
         */
        boolean checkCanDoRefresh();
    }

    public PullRefreshAndLoadMoreHelper(Context context, RecyclerView recyclerView, T adapter, OnPullRefreshAndLoadMoreListener listener) {
        this.mContext = context;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.listener = listener;
        // The helper installs the adapter itself; the adapter's getList is the list it fills and
        // clears.
        recyclerView.setAdapter(adapter);
        addLoadMoreView();
    }

    public void addPullToRefrensh(PtrFrameLayout ptrFrame) {
        ptrFrameLayout = ptrFrame;
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh needs no request in flight, the listener's consent, and the list
                // scrolled to its top, where canScrollVertically(-1) is false.
                return !loading && listener.checkCanDoRefresh() && !recyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                load(1);
            }
        });
    }

    /**
     * 滑到最后一条时自动加载下一页（构造时已加上，重复调用不再加）
     */
    public void addLoadMoreView() {
        if (loadMoreAdded) {
            return;
        }
        loadMoreAdded = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Fires only on a downward scroll with more pages and nothing pending, once the
                // list cannot scroll further down; e.g. after page 2 of 5, reaching the bottom
                // requests page 3.
                if (dy > 0 && hasMore && !loading && !rv.canScrollVertically(1)) {
                    load(currentPage + 1);
                }
            }
        });
    }

    /**
     * 首次加载显示加载中；失败显示错误视图，点 retry 重新加载第 1 页
     */
    public void setFirstLoadingAndFailViewDefault(MultiStateView view) {
        multiStateView = view;
        // Retry is wired only when the error layout contains a view with id retry.
        View retry = view.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry);
        if (retry != null) {
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingStart(1);
                }
            });
        }
    }

    public void loadingStart(int page) {
        // The full-screen loading state is shown only for page 1 on an empty list; reloading a
        // filled list keeps its rows visible.
        if (page == 1 && multiStateView != null && adapter.getList().isEmpty()) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
        load(page);
    }

    /**
     * 清空列表，回到第 1 页
     */
    public void resetView() {
        // Leaves the MultiStateView and any running pull refresh as they are.
        adapter.getList().clear();
        adapter.notifyDataSetChanged();
        currentPage = 1;
        lastPage = 1;
        hasMore = false;
        loading = false;
    }

    /**
     * 本页数据到达；totalPage 为总页数
     */
    public void loadingSuccess(List data, int totalPage) {
        // more is currentPage < totalPage; e.g. page 3 of 3 gives false, which stops scroll
        // loading.
        onLoaded(data, currentPage < totalPage);
    }

    /**
     * 本页数据到达；total 为总条数，pageSize 为每页条数
     */
    public void loadingSuccessByTotalCount(List data, int total, int pageSize) {
        // E.g. page 2 with pageSize 20: a total of 45 gives 40 < 45, so a third page may load,
        // while a total of 40 gives false.
        onLoaded(data, currentPage * pageSize < total);
    }

    public void loadingFail(String msg) {
        // The page is rolled back only while a request is in flight, so a repeated fail call
        // cannot undo a page twice.
        if (loading) {
            currentPage = lastPage;
        }
        loading = false;
        if (ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }
        // With an empty list the error view shows the message; otherwise the existing rows stay
        // and the message appears as a toast.
        if (multiStateView != null && adapter.getList().isEmpty()) {
            View errorView = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
            View errorMsg = errorView.findViewById(R.id.errorMsg);
            if (errorMsg instanceof TextView && msg != null && msg.length() > 0) {
                ((TextView) errorMsg).setText(msg);
            }
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        } else if (msg != null && msg.length() > 0) {
            android.widget.Toast.makeText(mContext, msg, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    private void load(int page) {
        loading = true;
        // lastPage keeps the previous page so loadingFail can put it back.
        lastPage = currentPage;
        currentPage = page;
        listener.loadListData(page);
    }

    @SuppressWarnings("unchecked")
    private void onLoaded(List data, boolean more) {
        loading = false;
        hasMore = more;
        if (ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }
        List list = adapter.getList();
        // Page 1, from a refresh or the first load, replaces the list; any other page appends.
        if (currentPage == 1) {
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
        adapter.notifyDataSetChanged();
        if (multiStateView != null) {
            multiStateView.setViewState(list.isEmpty() ? MultiStateView.VIEW_STATE_EMPTY : MultiStateView.VIEW_STATE_CONTENT);
        }
    }
}
