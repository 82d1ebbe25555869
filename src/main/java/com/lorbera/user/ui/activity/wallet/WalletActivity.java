/*
 * Shows the wallet balance and a paged list that switches between balance flow and points flow.
 * The balance request runs once on open; on success it saves the amount to preferences and sets
 * RESULT_OK so the caller can refresh. Both tabs share one adapter and one load helper. selectTab
 * resets the helper and loads page 1. loadData picks its request by the tab captured when it
 * starts and drops replies once the tab has changed.
 */
package com.lorbera.user.ui.activity.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.AllBalanceModel;
import com.lorbera.user.model.BalanceFlowingModel;
import com.lorbera.user.model.BalanceResultMoudel;
import com.lorbera.user.model.grade.KmoneyResultMoudel;

/**
 * 我的钱包：余额，余额明细和积分明细两个分页列表
 * 取到余额后存下并 setResult(RESULT_OK)，"我的"页据此显示新余额
 */
public class WalletActivity extends BaseActivity {

    /**
     * Page size for both flow requests, also handed to the helper with the total count.
     */
    private static final int PAGE_SIZE = 20;

    private TextView tv_money;
    private TextView tv_wallet_flowing;
    private TextView tv_kmoney_flowing;
    private FlowingAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<FlowingAdapter> mPLHelper;
    //0 余额明细，1 积分明细
    private int tab;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我的钱包");
        tv_money = $(R.id.tv_money);
        // Both tab labels share tabClick, which tells them apart by view id.
        tv_wallet_flowing = $(R.id.tv_wallet_flowing, tabClick);
        tv_kmoney_flowing = $(R.id.tv_kmoney_flowing, tabClick);
        //查询老师总余额
        ApiUser.getTeacherPrice(mContext, new ApiBase.ResponseMoldel<AllBalanceModel>() {
            @Override
            public void onSuccess(AllBalanceModel allBalanceModel) {
                // String.valueOf turns whatever getMoney returns into the text that is both saved
                // and shown.
                UserPreferences.setUserBalance(String.valueOf(allBalanceModel.getMoney()));
                tv_money.setText(String.valueOf(allBalanceModel.getMoney()));
                // RESULT_OK is set only on success, so a failed balance query leaves the result
                // unset for the caller.
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(int code, String msg) {
                mToast.showMessage(msg);
            }
        });

        RecyclerView recyclerView = $(R.id.recyclerview);
        // The layout manager is set before the helper takes the RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new FlowingAdapter(mContext);
        // The same adapter and helper serve both tabs; only the request in loadData differs.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        // Only the first-load and failure state view is attached here; no pull frame is added.
        mPLHelper.setFirstLoadingAndFailViewDefault((MultiStateView) $(R.id.multiStateView));
        // Starts on balance flow and triggers the first page load. It must come after the helper
        // is built, because selectTab uses mPLHelper.
        selectTab(0);
    }

    /**
     * This is a field initialiser, so it already exists when initViewsAndEvents passes it to the $
     * lookup.
     */
    View.OnClickListener tabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any id other than tv_kmoney_flowing maps to tab 0.
            selectTab(v.getId() == R.id.tv_kmoney_flowing ? 1 : 0);
        }
    };

    /**
     * tab is set first so the reload below fetches the right list. Reselecting the current tab
     * also resets and reloads it.
     */
    private void selectTab(int index) {
        tab = index;
        int on = getResources().getColor(R.color.global_color);
        int off = getResources().getColor(R.color.text_default_color);
        tv_wallet_flowing.setTextColor(tab == 0 ? on : off);
        tv_kmoney_flowing.setTextColor(tab == 1 ? on : off);
        mPLHelper.resetView();
        mPLHelper.loadingStart(1);
    }

    private void loadData(int page) {
        // The tab captured here is checked in every reply. Without it, a page arriving after the
        // user switched tabs would be shown under the wrong tab.
        final int reqTab = tab;
        if (reqTab == 0) {
            ApiUser.pageTeacherWalletFlowing(mContext, page, PAGE_SIZE, 0, new ApiBase.ResponseMoldel<BalanceResultMoudel>() {
                @Override
                public void onSuccess(BalanceResultMoudel result) {
                    if (reqTab != tab) return;
                    mPLHelper.loadingSuccessByTotalCount(result.getDatas(), result.getTotal(), PAGE_SIZE);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (reqTab != tab) return;
                    mPLHelper.loadingFail(msg);
                }
            });
        } else {
            ApiUser.pageTeacherKMoneyFlowing(mContext, page, PAGE_SIZE, 0, new ApiBase.ResponseMoldel<KmoneyResultMoudel>() {
                @Override
                public void onSuccess(KmoneyResultMoudel result) {
                    if (reqTab != tab) return;
                    mPLHelper.loadingSuccessByTotalCount(result.getDatas(), result.getTotal(), PAGE_SIZE);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (reqTab != tab) return;
                    mPLHelper.loadingFail(msg);
                }
            });
        }
    }

    /**
     * 流水条目：说明、时间、金额
     */
    static class FlowingAdapter extends BaseAdapter<BalanceFlowingModel, FlowingAdapter.ViewHolder> {

        FlowingAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wallet_flowing, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BalanceFlowingModel model = getList().get(position);
            holder.tv_title.setText(model.getTitle());
            holder.tv_time.setText(model.getCreateTime());
            holder.tv_flowing_money.setText(model.getMoney());
        }

        /**
         * Finds the three row text views once when the holder is created, so binding only sets
         * text.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_title;
            TextView tv_time;
            TextView tv_flowing_money;

            ViewHolder(View view) {
                super(view);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_flowing_money = (TextView) view.findViewById(R.id.tv_flowing_money);
            }
        }
    }
}
