/*
 * Loads the camera type list through the pull-refresh helper with one unpaged request and shows
 * each type's name in a one-line row. Tapping a row opens class selection with that type's id. The
 * screen reuses the live list layout, and its nested adapter builds rows from the platform's
 * simple list item.
 */
package com.torsarex.smartcampus.ui.activity.lookme;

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
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.api.ApiLookme;
import com.torsarex.smartcampus.model.LookmeTypeModel;

import java.util.List;

/**
 * 平安校园：摄像头类型列表，点开类型后选择班级
 */
public class LookmeTypeListActivity extends BaseActivity {

    private TypeAdapter mAdapter;
    /**
     * Assigned before loadingStart(1) triggers the first load, so the request callbacks can use
     * it.
     */
    private PullRefreshAndLoadMoreHelper<TypeAdapter> mPLHelper;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_list;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("平安校园", true);
        RecyclerView recyclerView = $(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new TypeAdapter(mContext);
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                // The page argument is ignored; each load, including a pull refresh, asks for the
                // whole type list.
                ApiLookme.listCameraType(mContext, new ApiBase.ResponseMoldel<List<LookmeTypeModel>>() {
                    @Override
                    public void onSuccess(List<LookmeTypeModel> data) {
                        // The whole list is reported as page 1, matching the single unpaged
                        // request.
                        mPLHelper.loadingSuccess(data, 1);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure, the server message is handed to the helper.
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
        // first load.
        mPLHelper.setFirstLoadingAndFailViewDefault((MultiStateView) $(R.id.multiStateView));
        mPLHelper.loadingStart(1);
    }

    /**
     * 类型名称，点击进入班级选择
     */
    static class TypeAdapter extends BaseAdapter<LookmeTypeModel, RecyclerView.ViewHolder> {

        TypeAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
            // row's root is the TextView from simple_list_item_1, which onBindViewHolder casts.
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Declared final so the click listener can capture this row's model.
            final LookmeTypeModel model = getList().get(position);
            ((TextView) holder.itemView).setText(model.getName());
            // A new listener is set on every bind, so a recycled row always opens the type it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the type id is passed on to class selection.
                    LookmeClazzSelectActivity.actionStart(mContext, model.getId());
                }
            });
        }
    }
}
