/*
 * Shows the past videos of one camera as a list that can be pulled to refresh. The camera model
 * arrives in the launch extras, and its id drives each list request that the shared
 * refresh/load-more helper starts. Tapping a row opens the small player with that video's play URL
 * and cover. The request callbacks report their results back to the helper, and a multi-state view
 * is attached to it for the first-load and failure screens.
 */
package com.torsarex.smartcampus.ui.activity.lookme;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.activity.SmallVideoPlayerActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.api.ApiLookme;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.ui.adapter.LookmeVideoAdapter;

import java.util.List;

/**
 * 一个摄像头的往期视频
 */
public class PastLookmeActivity extends BaseActivity {

    private LookmeVideoModel lookmeModel;
    private PullRefreshAndLoadMoreHelper<LookmeVideoAdapter> mPLHelper;
    private LookmeVideoAdapter adapter;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Reads the camera model stored under the detail screen's key; its id is what every list
        // request sends.
        lookmeModel = (LookmeVideoModel) extras.getSerializable(BaseLookmeDetailActivity.LOOKME_MODEL);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_list;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("往期视频", true);
        RecyclerView recyclerView = $(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new LookmeVideoAdapter(mContext, new LookmeVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Looks the row up in the adapter's current list, so the reported position must
                // index that same list.
                LookmeVideoModel video = adapter.getList().get(position);
                SmallVideoPlayerActivity.startActivity(mContext, video.getPlayUrl(), video.getLiveCover());
            }
        });
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, recyclerView, adapter,
                new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
                    @Override
                    public void loadListData(int page) {
                        // Each load, including a pull refresh, asks the server for this camera's
                        // past videos by camera id.
                        ApiLookme.listPastVideo(mContext, lookmeModel.getId(), new ApiBase.ResponseMoldel<List<LookmeVideoModel>>() {
                            @Override
                            public void onSuccess(List<LookmeVideoModel> data) {
                                // The whole returned list is handed to the helper together with
                                // page 1.
                                mPLHelper.loadingSuccess(data, 1);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                mPLHelper.loadingFail(msg);
                            }
                        });
                    }

                    @Override
                    public boolean checkCanDoRefresh() {
                        // Returning true lets the pull-to-refresh gesture start at any time.
                        return true;
                    }
                });
        mPLHelper.setFirstLoadingAndFailViewDefault((MultiStateView) $(R.id.multiStateView));
        // Runs after the multi-state view is attached, so the helper has that view when this first
        // load of page 1 starts.
        mPLHelper.loadingStart(1);
    }
}
