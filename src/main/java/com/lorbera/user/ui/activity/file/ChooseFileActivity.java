/*
 * Lists the user's files of one type from the server and returns a choice to the caller. The three
 * launchers set either a count limit or single mode. In single mode a tap returns that file at
 * once; otherwise taps toggle entries in selected, and the title bar button returns the whole
 * list. The adapter reads selected when binding rows to tint the chosen ones, so every change to
 * selected is followed by notifyItemChanged for that row. Loading, empty, error and content states
 * are shown through multiStateView.
 */
package com.lorbera.user.ui.activity.file;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.FileModel;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.user.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从我的云端文件里选取：type 1 图片、2 文件、3 视频。单选时点一条即返回 "fileModel"，
 * 多选时最多选 num 个，点"确定"返回 "fileList"
 */
public class ChooseFileActivity extends BaseActivity {

    private String type;
    private boolean singleChoose;
    private int num;
    private MultiStateView multiStateView;
    /**
     * Keeps tap order; contains and remove rely on FileModel.equals to match a file.
     */
    private final ArrayList<FileModel> selected = new ArrayList<>();
    private BaseQuickAdapter<FileModel, BaseViewHolder> adapter;

    public static void startActivityForResult(Activity activity, String type, int requestCode) {
        // No limit is given, so Integer.MAX_VALUE acts as no practical cap.
        startActivityForResult(activity, type, requestCode, Integer.MAX_VALUE);
    }

    public static void startActivityForResult(Activity activity, String type, int requestCode, int num) {
        activity.startActivityForResult(new Intent(activity, ChooseFileActivity.class)
                .putExtra("type", type).putExtra("num", num), requestCode);
    }

    /**
     * No num is passed, so getBundleExtras falls back to Integer.MAX_VALUE; num is not consulted
     * in single mode anyway.
     */
    public static void startActivityForResult(Activity activity, String type, int requestCode, boolean singleChoose) {
        activity.startActivityForResult(new Intent(activity, ChooseFileActivity.class)
                .putExtra("type", type).putExtra("singleChoose", singleChoose), requestCode);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        type = extras.getString("type");
        singleChoose = extras.getBoolean("singleChoose", false);
        // With no extras, the defaults give multi-select with no practical limit.
        num = extras.getInt("num", Integer.MAX_VALUE);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_choose_file;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我的文件");
        // The confirm button exists only in multi-select; single mode returns from the item tap
        // instead.
        if (!singleChoose) {
            mTitleBarView.setRightText("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the list even when it is empty; FileModel is Parcelable, which this
                    // extra requires.
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("fileList", selected));
                    finish();
                }
            });
        }
        multiStateView = $(R.id.multiStateView);
        RecyclerView recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BaseQuickAdapter<FileModel, BaseViewHolder>(R.layout.item_choose_file) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, FileModel item) {
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_size, item.getSize());
                // Chosen rows get a light blue background and the others white; each bind does a
                // linear contains over selected.
                holder.itemView.setBackgroundColor(selected.contains(item) ? Color.parseColor("#D6ECFB") : Color.WHITE);
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> a, @NonNull View view, int position) {
                FileModel file = adapter.getItem(position);
                if (singleChoose) {
                    setResult(RESULT_OK, new Intent().putExtra("fileModel", file));
                    finish();
                    return;
                }
                // Tapping a chosen file removes it. With num 2 and two files chosen, tapping a
                // third file falls to the limit branch and shows a toast instead of adding it.
                if (selected.contains(file)) {
                    selected.remove(file);
                } else if (selected.size() < num) {
                    selected.add(file);
                } else {
                    mToast.showMessage("最多选择" + num + "个");
                }
                // Rebinds just this row, so its background follows the new selection state.
                adapter.notifyItemChanged(position);
            }
        });
        recyclerView.setAdapter(adapter);
        loadFiles();
    }

    private void loadFiles() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        // type is the only parameter, sent as the caller gave it.
        ApiBase2.post(mContext, BaseRequestConst.HOST_SERVER + "/teacher/user/listMyFile", RequestEntityBuilder2.build(map),
                new ApiBase.ResponseMoldel<List<FileModel>>() {
                    @Override
                    public void onSuccess(List<FileModel> result) {
                        // A null or empty list shows the empty state and leaves the adapter as it
                        // was.
                        if (result == null || result.isEmpty()) {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            return;
                        }
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        adapter.setList(result);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Any failure switches to the error state; the code and message are not
                        // shown.
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                });
    }
}
