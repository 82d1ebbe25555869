/*
 * Shows an order summary header and a paged list of lesson orders. Setup binds the views, spaces
 * the list rows and wires a PullRefreshAndLoadMoreHelper to the recycler view, the pull-to-refresh
 * frame and the multi-state view. The helper then drives paging by calling loadData with a page
 * number. Each successful response updates the header counts on page 1 only, then hands that
 * page's items and the overall total to the helper. The visibility hooks are empty, so loading
 * starts as soon as the views are initialised.
 */
package com.lorbera.micro.lesson.ui.fragment;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.LessonOrderModel;
import com.lorbera.micro.lesson.model.MyOrderModel;
import com.lorbera.micro.lesson.ui.adapter.LessonOrderAdapter;

import java.util.List;

/**
 * 微课订单界面
 */
public class MyOrderFragment extends BaseLazyFragment {
    /**
     * Holds the paging state for the list; it is created in initViewsAndEvents and used by the
     * network callbacks, so loadData must not run before it exists.
     */
    private PullRefreshAndLoadMoreHelper<LessonOrderAdapter> mPLHelper;
    private TextView tv_total_num, tv_buy_monthly, tv_buy_term, tv_buying_rate, tv_student_num, tv_student_num_buy;
    private PtrFrameLayout ptrFrame;
    private MultiStateView multiStateView;
    private RecyclerView mRecyclerview;
    private LessonOrderAdapter mAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_my_order;
    }

    @Override
    protected void initViewsAndEvents() {
        tv_total_num = $(R.id.tv_total_num);
        tv_buy_monthly = $(R.id.tv_buy_monthly);
        tv_buy_term = $(R.id.tv_buy_term);
        tv_buying_rate = $(R.id.tv_buying_rate);
        tv_student_num = $(R.id.tv_student_num);
        tv_student_num_buy = $(R.id.tv_student_num_buy);

        multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
        mRecyclerview = $(R.id.recyclerview);
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,  @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every row gets a 10dp gap above it, converted to pixels for the current screen
                // density.
                outRect.top = DensityUtil.dip2px(mContext, 10);
            }
        });
        mAdapter = new LessonOrderAdapter(mContext);

        // This listener is the helper's only route to the network: every first load, refresh and
        // load-more reaches loadData with the page the helper chose.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int page) {
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh() {
                // This fragment never blocks a pull-to-refresh.
                return true;
            }
        });
        mPLHelper.addPullToRefrensh(ptrFrame); //加入下拉刷新
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView); //设置默认的首次加载布局
        mPLHelper.addLoadMoreView();
        mPLHelper.loadingStart(1); //加入完成之后，调用此方法加载第一页数据
    }

    private void loadData(final int page) {
        // Asks for 15 orders per page; the same 15 is passed to loadingSuccessByTotalCount, so the
        // two numbers must change together.
        ApiLesson.getMicroVipOrderList(mContext, page, 15, new ApiBase.ResponseMoldel<MyOrderModel>() {
            @Override
            public void onFailure(int code, String msg) {
                // The server message is handed to the helper for its failure display.
                mPLHelper.loadingFail(msg);
            }

            @Override
            public void onSuccess(MyOrderModel microVipOrderModel) {
                //更新订单详情
                if (page == 1){
                    // 总订单数
                    Integer orderTotal = microVipOrderModel.getOrderTotal();
                    // 按月购买
                    Integer monthOrderNumber = microVipOrderModel.getMonthOrderNumber();
                    // 按学期购买
                    Integer termOrderNumber = microVipOrderModel.getTermOrderNumber();
                    // 购买率
                    String buyRate = microVipOrderModel.getBuyRate();
                    // 学生人数
                    Integer studentNumber = microVipOrderModel.getStudentNumber();
                    // 购买课人数
                    Integer buyNumber = microVipOrderModel.getBuyNumber();

                    // Header counts come only from the first page, so loading later pages leaves
                    // them unchanged; a null count shows as 0, e.g. a null total gives "0" while
                    // 42 gives "42".
                    tv_total_num.setText(orderTotal == null ? "0" : orderTotal + "");
                    tv_buy_monthly.setText(monthOrderNumber == null ? "按月购买：0" : "按月购买：" + monthOrderNumber);
                    tv_buy_term.setText(termOrderNumber == null ? "按学期购买：0" : "按学期购买：" + termOrderNumber);
                    // An empty or null rate shows "0"; any other string is shown exactly as
                    // received, with nothing appended.
                    tv_buying_rate.setText(!TextUtils.isEmpty(buyRate) ? buyRate + "" : "0");
                    tv_student_num.setText(studentNumber == null ? "学生总数：0" : "学生总数：" + studentNumber);
                    tv_student_num_buy.setText(buyNumber == null ? "购买课人数：0" : "购买课人数：" + buyNumber);
                }

                // 获取Data
                List<LessonOrderModel> datas = microVipOrderModel.getDatas();
                // The helper gets this page's items with the overall total and the page size of
                // 15, from which it can tell whether more pages remain; e.g. a total of 40 gives
                // pages of 15, 15 and 10.
                mPLHelper.loadingSuccessByTotalCount(datas, microVipOrderModel.getTotal(), 15);
            }
        });

    }

    /**
     * Left empty because loading already starts in initViewsAndEvents rather than on visibility.
     */
    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

}
