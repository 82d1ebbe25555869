/*
 * Shows the paged history of completed pickups for the class saved in UserPreferences.
 * initViewsAndEvents reads the saved class, connects the list to PullRefreshAndLoadMoreHelper and
 * asks for page 1. From then on the helper calls loadData with each page it needs. Each response
 * goes back to the helper together with its total count and PAGE_SIZE.
 */
package com.torsarex.smartcampus.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.ClazzModel;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.api.ApiPickup;
import com.torsarex.smartcampus.model.PickupResultModel;
import com.torsarex.smartcampus.ui.adapter.PickupRecordAdapter;

public class PickupRecordActivity extends BaseActivity {

    private RecyclerView mRecyclerview;
    private PickupRecordAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<PickupRecordAdapter> mPLHelper;

    /**
     * Number of rows requested per page; for example, a total of 23 would arrive as pages of 10,
     * 10 and 3.
     */
    private int PAGE_SIZE = 10;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pickup_record;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.pickup_record, true);

        // With no saved class, selectClazzId stays null and is sent as null to listCompleteRecord.
        ClazzModel selectClass = UserPreferences.getSelectClass();
        if(selectClass != null)
            selectClazzId =  selectClass.getClazzId();

        mRecyclerview = $(R.id.recyclerview);
        MultiStateView multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptr = $(R.id.ptrFrame);

        mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 15f)));
        mAdapter = new PickupRecordAdapter(mContext);
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptr);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);

        mPLHelper.loadingStart(1);
    }

    /**
     * Written once in initViewsAndEvents, before the first load.
     */
    private String selectClazzId;
    // 加载列表
    private void loadData(int page) {
        ApiPickup.listCompleteRecord(mContext, selectClazzId, page, PAGE_SIZE, new ApiBase.ResponseMoldel<PickupResultModel>() {
            @Override
            public void onSuccess(PickupResultModel data) {
                // A successful call with a null body is handled as a failure with an empty
                // message.
                if(data != null)
                   mPLHelper.loadingSuccessByTotalCount(data.getDatas(), data.getTotal(), PAGE_SIZE);
                else
                    mPLHelper.loadingFail("");
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mPLHelper.loadingFail(errMsg);
            }
        });
    }


    /**
     * Same spacing rule as in PickupHomeActivity: a gap below every item, and a gap above position
     * 0 only.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            // Add top margin only for the first item
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }
}
