/*
 * Lets the user pick one cloud-recorded video and hands it back to the caller as an activity
 * result. The list is built first and the page shows a loading state. Then
 * ApiLessonForManager.getCloudVideoList either fills the list or switches the page to its empty or
 * error state. A tap returns that row's RecordVideoModel with RESULT_OK and closes the page, so at
 * most one video comes back per launch.
 */
package com.lorbera.micro.manager.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.manager.api.ApiLessonForManager;
import com.lorbera.micro.manager.model.RecordVideoModel;

import java.util.List;

/**
 * 选择云端录课视频：点一条即把它作为 "data" 返回
 */
public class CloudVideoSelectActivity extends BaseActivity {

    private MultiStateView multiStateView;
    private BaseQuickAdapter<RecordVideoModel, BaseViewHolder> adapter;

    /**
     * Started for a result, so the caller must match this requestCode in onActivityResult and read
     * the RecordVideoModel from the "data" extra.
     */
    public static void actionStart(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CloudVideoSelectActivity.class), requestCode);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cloud_video_select;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("云端视频");
        multiStateView = $(R.id.multiStateView);
        RecyclerView recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Each row shows only the name and the file size text; duration and URL travel in the
        // returned object.
        adapter = new BaseQuickAdapter<RecordVideoModel, BaseViewHolder>(R.layout.item_cloud_video) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, RecordVideoModel item) {
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_size, item.getFileSize());
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> a, @NonNull android.view.View view, int position) {
                // getItem reads from the same adapter the list was set on, so the position maps
                // straight to the tapped video, which goes in as a Serializable extra.
                setResult(RESULT_OK, new Intent().putExtra("data", adapter.getItem(position)));
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        // Shown before the request starts and stays until one of the two callbacks below replaces
        // it.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiLessonForManager.getCloudVideoList(mContext, new ApiBase.ResponseMoldel<List<RecordVideoModel>>() {
            @Override
            public void onSuccess(List<RecordVideoModel> result) {
                // Null and empty are treated alike: the empty state shows and setList is skipped,
                // so the adapter keeps what it had, which is nothing on first load.
                if (result == null || result.isEmpty()) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    return;
                }
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                adapter.setList(result);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // errorNo and strMsg are not displayed; only the view state changes.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        });
    }
}
