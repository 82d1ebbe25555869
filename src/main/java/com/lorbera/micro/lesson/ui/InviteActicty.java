/*
 * Lists the users who can be invited to answer the dynamic whose id comes from the "dynamicId"
 * extra, and sends an invitation when a row is tapped. getData fills InviteAdapter once, showing
 * either the recycler or the no-data view. invite sends one request per user and marks the row's
 * ifInvite as "1" on success. The mInviting set holds the user ids whose requests have not yet
 * returned, so there is at most one request in flight per user.
 */
package com.lorbera.micro.lesson.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.InviteModel;
import com.lorbera.micro.lesson.ui.adapter.InviteAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 邀请回答页
 */
public class InviteActicty extends BaseActivity {


    private RecyclerView ry_recyclerview;

    private InviteAdapter mAdapter;

    private String mDynamicId;
    private LinearLayout ll_nodata_view;

    /**
     * Ids are added just before a request is sent and removed in both callbacks.
     */
    private final Set<String> mInviting = new HashSet<>();


    @Override
    protected void getBundleExtras(Bundle extras) {
        mDynamicId = extras.getString("dynamicId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_invite_acticty;
    }

    @Override
    protected void initViewsAndEvents() {

        initTitleBar("邀请回答", true);

        ry_recyclerview = $(R.id.ry_recyclerview);
        ll_nodata_view = $(R.id.ll_nodata_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ry_recyclerview.setLayoutManager(mLayoutManager);
        // Row content changes never resize the RecyclerView itself, so a fixed size avoids layout
        // passes on refresh.
        ry_recyclerview.setHasFixedSize(true);
        mAdapter = new InviteAdapter(mContext);
        ry_recyclerview.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new InviteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                invite(position);
            }
        });

        getData();
    }

    /**
     * 发送邀请
     */
    private void invite(final int position) {

        // A user already marked "1", or with a request still pending, is skipped, so tapping again
        // sends no second request.
        if (mAdapter.getList().get(position).getIfInvite().equals("1")) {
            return;
        }
        // The type is passed through to the request along with the user id.
        String type = mAdapter.getList().get(position).getType();
        final String userId = mAdapter.getList().get(position).getUserId();
        // Set.add returns false when the id is already present, which means a request for that
        // user is still pending.
        if (!mInviting.add(userId)) {
            return;
        }

        ApiLesson.inviteAnswer(mContext, mDynamicId, type, userId, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The id is removed on both success and failure, so after a failure the user can
                // be tapped again and retried.
                mInviting.remove(userId);
                mToast.showMessage("邀请成功");
                // The row is found by the position captured at tap time, and its flag stops any
                // further invitations.
                mAdapter.getList().get(position).setIfInvite("1");
                mAdapter.dataSetChange();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mInviting.remove(userId);
                mToast.showMessage(errMsg);
            }
        });
    }

    /**
     * 获取邀请列表
     */
    private void getData() {


        ApiLesson.getInviteAnswerUser(mContext, mDynamicId, new ApiBase.ResponseMoldel<List<InviteModel>>() {
            @Override
            public void onSuccess(List<InviteModel> inviteModels) {

                // A null or empty list hides the recycler and shows the no-data view instead.
                if (!ArrayUtil.isEmpty(inviteModels)) {
                    ry_recyclerview.setVisibility(View.VISIBLE);
                    ll_nodata_view.setVisibility(View.GONE);
                    mAdapter.setList(inviteModels);
                } else {
                    ry_recyclerview.setVisibility(View.GONE);
                    ll_nodata_view.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // On failure only a message is shown and both views keep whatever visibility the
                // layout gave them.
                mToast.showMessage(errMsg);
            }
        });

    }
}
