/*
 * Shows the stored class list in a three-column grid for picking a live-stream class. actionStart
 * passes a typeId as an intent extra, which getBundleExtras reads back. Tapping a class saves it
 * as the selected class in UserPreferences and opens LookmeListActivity with that typeId.
 */
package com.torsarex.smartcampus.ui.activity.lookme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.ClazzModel;
import com.lorbera.user.model.directors.DirectorsClazzModel;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.ui.adapter.LookmeClazzSelectAdapter;

import java.util.List;

/**
 * 直播间班级选择页面
 */
public class LookmeClazzSelectActivity extends BaseActivity {

    private MultiStateView         multiStateView;
    private RecyclerView           mRecyclerview;
    private LookmeClazzSelectAdapter          mAdapter;
    private DirectorsClazzModel    currentClazz;

    private String                 typeId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_clazz_select;
    }

    public static void actionStart(Context context, String typeId) {
        Intent intent = new Intent(context, LookmeClazzSelectActivity.class);
        intent.putExtra("typeId", typeId);
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        typeId = extras.getString("typeId");
    }

    @Override
    protected void initViewsAndEvents() {

        initTitleBar("请选择班级", true);

        multiStateView = (MultiStateView) $(R.id.multiStateView);

        mRecyclerview = (RecyclerView) $(R.id.recyclerview);

        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mRecyclerview.setLayoutManager(manager);

        final int dp10 = DensityUtil.dip2px(mContext, 10);
        // Items in the first row get a top gap, items outside the first column get a left gap, and
        // every item gets a bottom gap, all 10 dp; for example position 4 sits in row 2, column 2
        // and gets left and bottom only.
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {


            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildLayoutPosition(view);
                if (itemPosition < 3) {
                    outRect.top = dp10;
                }

                if (itemPosition % 3 != 0) {
                    outRect.left = dp10;
                }
                outRect.bottom = dp10;
            }
        });

        // The click handler indexes this same list, so a clicked position maps to the item the
        // adapter displayed.
        final List<ClazzModel> clazzList = UserPreferences.getClassList();


        mAdapter = new LookmeClazzSelectAdapter(mContext, clazzList);
        mRecyclerview.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new LookmeClazzSelectAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The selection is saved before the list screen opens.
                UserPreferences.setSelectClass(clazzList.get(position));
                LookmeListActivity.actionStart(mContext, typeId, null);
            }
        });
    }
}
