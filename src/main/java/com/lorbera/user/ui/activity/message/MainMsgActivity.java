/*
 * Runs a two-tab paged list of notices and messages. The tab index picks both the list request in
 * loadData and the type code that mark-all-read and delete send. Switching tabs resets the
 * pull-refresh helper and reloads page 1. Replies are tagged with the tab that requested them, so
 * only the current tab's data reaches the helper. Every read-state change or deletion ends in
 * readChanged, which redraws the list and posts the event.
 */
package com.lorbera.user.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.model.NoticeAndMsgResultModel;
import com.lorbera.user.ui.adapter.NoticeAndMsgAdapter;

import de.greenrobot.event.EventBus;

/**
 * 消息中心：按传入的标签（0 通知，1 消息）打开；点通知看详情，点消息标为已读并打开它指向的页面，
 * 长按删除，右上角全部已读。已读状态变了就发事件 105，让“我的”页重新查询未读数量
 */
public class MainMsgActivity extends BaseActivity {

    /**
     * 已读、全部已读、删除接口的 type：1 通知，2 消息
     */
    private static final int TYPE_NOTICE = 1;
    private static final int TYPE_MESSAGE = 2;
    /**
     * Page size sent with each list request, and also passed to the helper together with the total
     * count.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Current tab: 0 for notices, 1 for messages. It must stay a valid TabLayout index because it
     * selects the starting tab, and each reply checks it again when it arrives.
     */
    private int tabIndex;
    private NoticeAndMsgAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<NoticeAndMsgAdapter> mPLHelper;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main_msg;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Defaults to 0, so an intent without the extra opens the notices tab.
        tabIndex = extras.getInt("tab_index", 0);
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("消息");
        // Marks everything in the current tab as read on the server; the local list changes only
        // after that request succeeds.
        mTitleBarView.setRightText("全部已读", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllReaded();
            }
        });

        mAdapter = new NoticeAndMsgAdapter(mContext);
        mAdapter.setOnItemClickListener(new NoticeAndMsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Notices open a detail dialog fetched from the server; messages are marked read
                // and routed to their target page.
                NoticeAndMsgModel model = mAdapter.getList().get(position);
                if (tabIndex == 0) {
                    showNoticeDetail(model);
                } else {
                    openMessage(model);
                }
            }

            @Override
            public void onItemLongClick(final int position) {
                // Deletion runs only after the user confirms, using the position captured at
                // long-press time.
                mDialog.showConfirmDialog("提示", "确定删除这条" + (tabIndex == 0 ? "通知" : "消息") + "吗？", new Runnable() {
                    @Override
                    public void run() {
                        deleteMessage(position);
                    }
                });
            }
        });
        // The helper asks for pages through loadData; because checkCanDoRefresh returns true, a
        // pull refresh can start at any time.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, (RecyclerView) $(R.id.recyclerview), mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelper.addPullToRefrensh((PtrFrameLayout) $(R.id.ptrFrame));
        mPLHelper.setFirstLoadingAndFailViewDefault((MultiStateView) $(R.id.multiStateView));

        TabLayout tabLayout = $(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("通知"));
        tabLayout.addTab(tabLayout.newTab().setText("消息"));
        // The starting tab is selected before the listener is added, so no reload fires here; the
        // one initial load is the loadingStart call at the end.
        tabLayout.getTabAt(tabIndex).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tabIndex is updated before the reload so that loadData requests the new tab's
                // list and replies still pending for the old tab fail the tab check.
                tabIndex = tab.getPosition();
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mPLHelper.loadingStart(1);
    }

    /**
     * Maps the tab to the server type code: tab 0 gives 1 and tab 1 gives 2.
     */
    private int getType() {
        return tabIndex == 0 ? TYPE_NOTICE : TYPE_MESSAGE;
    }

    // 加载当前标签的列表，筛选类型传 0（全部）
    private void loadData(int page) {
        // The captured tab decides which list is requested below and whether the reply is still
        // wanted. Reading tabIndex directly inside the callback would only compare it with itself.
        final int tab = tabIndex;
        ApiBase.ResponseMoldel<NoticeAndMsgResultModel> callback = new ApiBase.ResponseMoldel<NoticeAndMsgResultModel>() {
            @Override
            public void onSuccess(NoticeAndMsgResultModel data) {
                // 切换标签后到达的旧标签数据不再显示
                if (tab == tabIndex) {
                    mPLHelper.loadingSuccessByTotalCount(data.getDatas(), data.getTotal(), PAGE_SIZE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (tab == tabIndex) {
                    mPLHelper.loadingFail(msg);
                }
            }
        };
        if (tab == 0) {
            // The notice list takes two extra null arguments besides the 0 filter; the message
            // list takes only the filter.
            ApiMessage.getNoticeList241(mContext, 0, null, null, page, PAGE_SIZE, callback);
        } else {
            ApiMessage.getMessageList241(mContext, 0, page, PAGE_SIZE, callback);
        }
    }

    private void showNoticeDetail(final NoticeAndMsgModel model) {
        // A loading dialog covers the detail fetch, and both outcomes close it before showing
        // anything.
        mDialog.showLoadingDialog();
        ApiMessage.getNoticeDetail(mContext, model.getId(), new ApiBase.ResponseMoldel<NoticeAndMsgModel>() {
            @Override
            public void onSuccess(NoticeAndMsgModel detail) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(detail.getTitle(), detail.getContent());
                // The notice counts as read only once its detail has loaded. readChanged marks the
                // list model passed in, not the fetched detail.
                readChanged(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    private void openMessage(final NoticeAndMsgModel model) {
        // Only unread messages send the read request, and the list changes only if it succeeds; a
        // failed request leaves the row as it is.
        if (model.getIfRead() == 0) {
            ApiMessage.setMessageReaded(model.getId(), TYPE_MESSAGE, new ApiBase.ResponseMoldel<Object>() {
                @Override
                public void onSuccess(Object data) {
                    readChanged(model);
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
        // Navigation happens at once without waiting for the read request, so the target page
        // opens even if marking as read fails.
        FrameworkLibManager.getLibListener().handleMessgeAction(mContext, model.getEcdpMessageType(),
                model.getEcdpMessageOther(), model.getParams(), model.getId(), TYPE_MESSAGE);
    }

    private void setAllReaded() {
        ApiMessage.setAllReaded(getType(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Only the rows already loaded are changed locally.
                for (NoticeAndMsgModel model : mAdapter.getList()) {
                    model.setIfRead(1);
                }
                // null means there is no single model to mark; readChanged still redraws the list
                // and posts the event.
                readChanged(null);
            }

            @Override
            public void onFailure(int code, String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    private void deleteMessage(final int position) {
        mDialog.showLoadingDialog();
        // The id is read when the request starts, from the position captured by the long press; on
        // success that same position is removed.
        ApiMessage.deleteMessage(mContext, mAdapter.getList().get(position).getId(), getType(), new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mAdapter.dataSetChangeItemRemoved(position);
                // A deleted item may have been unread, so the event is posted to have the unread
                // count queried again.
                readChanged(null);
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * 标为已读并刷新列表，再通知“我的”页更新未读数（MessageHelper 同时更新通知、消息数）
     */
    private void readChanged(NoticeAndMsgModel model) {
        // model is null for mark-all and delete, where the list has already been changed before
        // this call.
        if (model != null) {
            model.setIfRead(1);
        }
        mAdapter.dataSetChange();
        // Posted after every change, whether or not the read state actually changed.
        EventBus.getDefault().post(new EventCenter(105));
    }

    /**
     * tabIndex must be 0 or 1, because it selects a tab by index.
     */
    public static void startActivity(Context context, int tabIndex) {
        context.startActivity(new Intent(context, MainMsgActivity.class).putExtra("tab_index", tabIndex));
    }
}
