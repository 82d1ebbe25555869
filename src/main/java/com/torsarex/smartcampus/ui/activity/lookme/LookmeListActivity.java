/*
 * Lists the live cameras for one camera type and one class, through the pull-refresh helper with a
 * single unpaged request. Tapping a row opens the detail player for a result. A RESULT_OK return
 * with request code 101 shows any message from the result as a toast, and LookmeHelper then
 * handles the recorded watch time. The class id falls back to the class already selected in the
 * app when none is passed in.
 */
package com.torsarex.smartcampus.ui.activity.lookme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.UserPreferences;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.api.ApiLookme;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.ui.adapter.LookmeVideoAdapter;
import com.torsarex.smartcampus.utils.LookmeHelper;

import java.util.List;

/**
 * 班级的直播摄像头列表；点开观看，回来后上报这次观看时长
 */
public class LookmeListActivity extends BaseActivity {

    /**
     * Both are sent to listCamera; clazzId is replaced by the stored selected class when it is
     * empty.
     */
    private String typeId;
    private String clazzId;
    private LookmeVideoAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<LookmeVideoAdapter> mPLHelper;

    /**
     * clazzId 为空时用已选的班级
     */
    public static void actionStart(Context context, String typeId, String clazzId) {
        Intent intent = new Intent(context, LookmeListActivity.class);
        intent.putExtra("typeId", typeId);
        // A null clazzId is stored as a null extra, reads back as null, and is replaced in
        // initViewsAndEvents.
        intent.putExtra("clazzId", clazzId);
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        typeId = extras.getString("typeId");
        clazzId = extras.getString("clazzId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_list;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("班级直播", true);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to
        // UserPreferences.getSelectClassId.
        if (TextUtils.isEmpty(clazzId)) {
            clazzId = UserPreferences.getSelectClassId();
        }
        RecyclerView recyclerView = $(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new LookmeVideoAdapter(mContext, new LookmeVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The model is read from the adapter's current list at the tapped position and
                // passed to the detail screen.
                BaseLookmeDetailActivity.startActivityForResult(LookmeListActivity.this, mAdapter.getList().get(position));
            }
        });
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                // The page argument is ignored: every load, the first one or a refresh, fetches
                // the full camera list for this type and class.
                ApiLookme.listCamera(mContext, typeId, clazzId, new ApiBase.ResponseMoldel<List<LookmeVideoModel>>() {
                    @Override
                    public void onSuccess(List<LookmeVideoModel> data) {
                        // The whole list is reported as page 1, matching the single unpaged
                        // request.
                        mPLHelper.loadingSuccess(data, 1);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The server message is passed to the helper on failure.
                        mPLHelper.loadingFail(msg);
                    }
                });
            }

            @Override
            public boolean checkCanDoRefresh() {
                // Pull-to-refresh is always allowed.
                return true;
            }
        });
        // The multi-state view covers first loading and failure; loadingStart(1) then starts the
        // first load, which goes through loadListData.
        mPLHelper.setFirstLoadingAndFailViewDefault((MultiStateView) $(R.id.multiStateView));
        mPLHelper.loadingStart(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // The message extra is optional; a null result intent or empty text shows no toast.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("message"))) {
                mToast.showMessage(data.getStringExtra("message"));
            }
            // Runs on every successful return with request code 101, with or without a message.
            LookmeHelper.handleVideoWatchTime(mContext);
        }
    }
}
