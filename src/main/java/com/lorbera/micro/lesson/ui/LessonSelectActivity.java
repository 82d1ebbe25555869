/*
 * Lets the user pick one of their courses to receive a file whose name, url and time arrive as
 * extras. Courses load 15 per page through a PullRefreshAndLoadMoreHelper, with pull to refresh
 * and load more. Tapping a course forwards it with the file extras to LessonAddActivity, but only
 * if the course already has a catalogue. A successful result from there closes this screen too.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Context;
import android.content.Intent;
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
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.LessonModel;
import com.lorbera.micro.lesson.model.LessonResultModel;
import com.lorbera.micro.lesson.ui.adapter.LessonSelectAdapter;

public class LessonSelectActivity extends BaseActivity {


    private RecyclerView mRecyclerview;
    final int PAGE_SIZE = 15;

    private LessonSelectAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<LessonSelectAdapter> mPLHelper;
    private MultiStateView multiStateView;

    private String fileName;
    private String fileUrl;
    private long fileTime;
    private PtrFrameLayout ptrFrame;

    /**
     * Starts the screen without any file extras.
     */
    public static void actionStart(Context mContext) {
        Intent intent = new Intent(mContext, LessonSelectActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        fileName = extras.getString("file_name");
        fileUrl = extras.getString("file_url");
        // A missing time reads as 0.
        fileTime = extras.getLong("file_time", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lesson_select_layout;
    }


    @Override
    protected void initViewsAndEvents() {
        initTitleBar("选择课程", true);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        ptrFrame = (PtrFrameLayout) $(R.id.ptrFrame);
        mRecyclerview = (RecyclerView) $(R.id.recyclerview);
        setRecyclerview();
    }

    private void setRecyclerview() {

        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row except the first gets a 10dp gap above it, converted to device pixels,
                // so rows are spaced apart but nothing is added above the first one.
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.top = DensityUtil.dip2px(mContext, 10);
                }
            }
        });
        mAdapter = new LessonSelectAdapter(mContext);
        mAdapter.setOnItemClickListener(new LessonSelectAdapter.OnItemClickListener() {
            @Override
            public void onSelectClick(int position) {
                LessonModel data = mAdapter.getList().get(position);
                // Only a course whose ifAddContent has the value 1 can be chosen; any other value
                // shows the toast and stops the flow.
                if (Integer.valueOf(data.getIfAddContent()) != 1) {
                    mToast.showMessage("当前课程没有目录，请先在创建目录后再进行选择");
                    return;
                }
                Intent intent = new Intent(mContext, LessonAddActivity.class);
                intent.putExtra("micro_id", data.getId());
                // structure is converted to an int before sending, while the id is passed as it
                // is.
                intent.putExtra("structure", Integer.valueOf(data.getStructure()));
                intent.putExtra("file_name", fileName);
                intent.putExtra("file_url", fileUrl);
                intent.putExtra("file_time", fileTime);
                // Request code 1 is used, though onActivityResult checks only the result code.
                startActivityForResult(intent, 1);
            }
        });

        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }

            @Override
            public void loadListData(int pageNums) {
                loadData(pageNums);
            }
        });

        mPLHelper.addPullToRefrensh(ptrFrame);

        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        mPLHelper.loadingStart(1);
    }

    private void loadData(int pageNums) {
        // PAGE_SIZE is used for the request and passed to the helper with the total, so a page
        // means 15 items on both sides.
        ApiLesson.pageListMicro(mContext, 0, 0, null, null, pageNums, PAGE_SIZE, new ApiBase.ResponseMoldel<LessonResultModel>() {
            @Override
            public void onSuccess(LessonResultModel w) {
                mPLHelper.loadingSuccessByTotalCount(w.getDatas(), w.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A code of -2 returns early, so the helper never receives loadingFail for it and
                // no failure message is shown.
                if (code == -2) {
                    return;
                }
                mPLHelper.loadingFail(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK closes this screen, whatever the request code, so a successful
        // LessonAddActivity takes the user back past the course list.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
