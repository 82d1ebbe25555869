/*
 * Shows the current user's downloaded items and lets them be deleted in bulk. Loading flows from
 * listHelper.loadingStart through loadListData to loadData, which fetches the user's stored list
 * from DownloadPreferences and hands a filtered, reversed copy to the helper. The title-bar button
 * flips adapter.state between browse (0) and edit (1), and updateState then syncs the title text,
 * the delete bar and the delete button. adapter.selectUrls is the selection state shared by the
 * adapter, the select-all handler, updateSelectNum and deleteList.
 */
package com.lorbera.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrClassicFrameLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.DownloadPreferences;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.DownloadModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.adapter.DownloadAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 *我的下载页面
 */
public class DownloadActivity extends BaseActivity {

    /**
     * Opens the page with no extras, and getBundleExtras reads nothing.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DownloadActivity.class);
        context.startActivity(intent);
    }

    RecyclerView recyclerView;
    MultiStateView multiStateView;
    PtrClassicFrameLayout ptrFrame;
    PullRefreshAndLoadMoreHelper listHelper;
    Button deleteBtn;
    DownloadAdapter adapter;
    UserModel userModel;
    private LinearLayout ll_select_all;
    private ImageView iv_select_all;
    /**
     * Mirrors the select-all icon. It is set in the select-all click, the adapter's second
     * callback and deleteList, and each of those places also swaps the image.
     */
    private boolean isSelectAll;

    private LinearLayout ll_delete;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_download;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我的下载", true);
        mTitleBarView.setRightText("编辑", changeModeClick);
        userModel = UserPreferences.getUserInfo();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        deleteBtn = (Button) findViewById(R.id.delete);
        ll_select_all = (LinearLayout) findViewById(R.id.ll_select_all);
        iv_select_all = (ImageView) findViewById(R.id.iv_select_all);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);

        ll_select_all.setOnClickListener(clickListener);
        deleteBtn.setOnClickListener(clickListener);
        // The first callback resets the helper and reloads from page one. The second recounts the
        // delete button and turns select-all on when the selected count equals the list size: with
        // 3 of 3 selected the icon is on, and with 2 of 3 it is off.
        adapter = new DownloadAdapter(this, userModel.getUserId(), new Runnable() {
            @Override
            public void run() {
                listHelper.resetView();
                listHelper.loadingStart(1);
            }
        }, new Runnable() {
            @Override
            public void run() {
                updateSelectNum();
                if (adapter.selectUrls.size() == adapter.getList().size()) {
                    isSelectAll = true;
                    iv_select_all.setImageResource(R.drawable.down_select_on);
                } else {
                    isSelectAll = false;
                    iv_select_all.setImageResource(R.drawable.down_select_off);
                }
            }
        });
        // Must follow the adapter's creation, since updateState reads adapter.state and
        // adapter.selectUrls; listHelper is not used yet.
        updateState();
        listHelper = new PullRefreshAndLoadMoreHelper(mContext, recyclerView, adapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int currentPage) {
                // currentPage is ignored and loadData always reports page 1, so the whole list is
                // loaded at once.
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 1)));
        listHelper.addPullToRefrensh(ptrFrame);
        // 2 is the empty state
        multiStateView.setViewForState(R.layout.empty_repository_view, 2);

        listHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        // The empty view is looked up after it is registered for state 2. The null check skips the
        // text when the layout has no tv_empty_msg.
        TextView emptyMsg = (TextView) multiStateView.getView(2).findViewById(R.id.tv_empty_msg);
        if (emptyMsg != null) {
            emptyMsg.setText("空空滴，暂无下载内容");
        }
        listHelper.loadingStart(1);
    }

    View.OnClickListener changeModeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // State 0 is browsing and 1 is editing; any other value becomes 0 here.
            adapter.state = (adapter.state == 0 ? 1 : 0);
            updateState();
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.delete) {
                deleteList();
            }else if (v.getId() == R.id.ll_select_all) {//全选/全不选
                // Cleared first, so deselecting leaves nothing chosen and selecting all rebuilds
                // the map from the current list, keyed and valued by each item's url.
                adapter.selectUrls.clear();
                if (isSelectAll) {
                    isSelectAll = false;
                    iv_select_all.setImageResource(R.drawable.down_select_off);
                }else{
                    isSelectAll = true;
                    //全选
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        adapter.selectUrls.put(adapter.getList().get(i).getUrl(), adapter.getList().get(i).getUrl());
                    }
                    iv_select_all.setImageResource(R.drawable.down_select_on);
                }
                adapter.dataSetChange();
                updateSelectNum();
            }
        }
    };

    public void updateState() {
        // State 0 shows 编辑 and hides the delete bar, and any other state shows 取消 and reveals it.
        // Both branches redraw the list and then recount the selection.
        if (adapter.state == 0) {
            mTitleBarView.getRightTextView().setText("编辑");
            ll_delete.setVisibility(View.GONE);
            adapter.dataSetChange();
        } else {
            mTitleBarView.getRightTextView().setText("取消");
            ll_delete.setVisibility(View.VISIBLE);
            adapter.dataSetChange();
        }
        updateSelectNum();
    }

    public void updateSelectNum() {
        // With 2 selected the button reads 删除(2) in white and is enabled. With none it reads 删除 in
        // grey and is disabled, so deleteList cannot be clicked on an empty selection.
        int size = adapter.selectUrls.size();
        if (size > 0) {
            deleteBtn.setText("删除(" + size + ")");
            deleteBtn.setTextColor(Color.WHITE);
            deleteBtn.setBackground(getResources().getDrawable(R.drawable.border_red));
            deleteBtn.setEnabled(true);
        } else {
            deleteBtn.setText("删除");
            deleteBtn.setTextColor(Color.GRAY);
            deleteBtn.setBackground(getResources().getDrawable(R.drawable.border_red_unclick));
            deleteBtn.setEnabled(false);
        }
    }

    public void deleteList() {
        // Works on the full stored list rather than the filtered one shown, so entries hidden from
        // this page survive unless their url is selected. Every stored entry whose url is selected
        // is dropped from the saved list, whatever File.delete returns.
        List<DownloadModel> list = DownloadPreferences.getList(userModel.getUserId());
        Map<String, String> selectUrls = adapter.selectUrls;
        List<DownloadModel> newList = new ArrayList<>();
        for (DownloadModel model : list) {
            if (selectUrls.get(model.getUrl()) == null) {
                newList.add(model);
            } else {
                File file = new File(model.getPath());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        DownloadPreferences.setList(userModel.getUserId(), newList);
        // Returns to browse mode with an empty selection before updateState, so the title, bar and
        // button all match. It then reloads from the rewritten list.
        adapter.state = 0;
        adapter.selectUrls.clear();
        isSelectAll = false;
        iv_select_all.setImageResource(R.drawable.down_select_off);
        updateState();
        mToast.showMessage("删除成功");
        listHelper.resetView();
        listHelper.loadingStart(1);
    }

    public void loadData() {
        DownloadPreferences.getList(userModel.getUserId(), new DownloadPreferences.CallbackList() {
            @Override
            public void onLoadSuccess(List<DownloadModel> list) {
                // A null result is treated as an empty list, so the helper still receives a list.
                if (list == null) {
                    list = new ArrayList<>();
                }
                List<DownloadModel> newList = new ArrayList<>();
                // Walks backwards to reverse the stored order and drops entries whose
                // isShowInMyDownload is false, so stored [A, B, C] with B hidden displays as [C,
                // A].
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).isShowInMyDownload()) {
                        newList.add(list.get(i));
                    }
                }
                listHelper.loadingSuccess(newList, 1);
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Adds a gap of space pixels below every item and above the first one only, so the top edge
     * and every divider get the same 1dp.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }
}
