/*
 * Runs a lesson search screen with two tabs, a search field and a paged list. The tab sets `type`,
 * and the text field supplies the query. Pressing the keyboard's search action, or switching tabs
 * while text is present, resets `PullRefreshAndLoadMoreHelper` and starts it at page 1. The helper
 * then calls `loadData` for each page, and `loadData` reads the current text and `type` at that
 * moment. Tapping a result parses its class id and name lists and opens `LessonDetailsActivity`.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SwipeItemLayout;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.lesson.model.ClassSelectModel;
import com.lorbera.micro.lesson.model.LessonModel;
import com.lorbera.micro.lesson.model.LessonResultModel;
import com.lorbera.micro.lesson.ui.adapter.LessonAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private String TAG = "SearchActivity_";
    private EditText et_search;
    private ImageView iv_search_delete;
    private MultiStateView multiStateView;
    /**
     * Search mode sent with every query: 1 while tab 0 is selected and 2 while tab 1 is selected;
     * the tab listener updates it.
     */
    int type = 1;
    /**
     * Rows requested per page; the same value is handed to the helper along with each result so
     * both sides use one page size.
     */
    final int PAGE_SIZE = 15;
    private LessonAdapter mAdapter;
    private PullRefreshAndLoadMoreHelper<LessonAdapter> mPLHelper;
    private TabLayout mTabLayout;

    /**
     * Launches the screen with no extras, which is why `getBundleExtras` reads nothing.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(null, false);

        // Tabs are built before any listener is attached, so `setTabs` styles tab 0 as selected
        // itself.
        mTabLayout = $(R.id.tablayout);

        setTabs();

        iv_search_delete = $(R.id.iv_search_delete);
        et_search = $(R.id.et_search);
        // The right title text only closes the screen; a search already in flight is not cancelled
        // here.
        mTitleBarView.setRightText("取消", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        multiStateView = $(R.id.multiStateView);
        PtrFrameLayout ptrFrameLayout = $(R.id.ptrFrame);
        RecyclerView recyclerView = $(R.id.recyclerview_notice);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        //防止手指划动和下拉冲突
        ptrFrameLayout.addUseLazyPapingTouchSlopView(recyclerView);
        mAdapter = new LessonAdapter(mContext,true);
        mAdapter.setOnItemClickListener(new LessonAdapter.OnItemClickListener() {
            @Override
            public void onCreateClick(View v) {

            }

            @Override
            public void onItemClick(int posi) {
                // The position comes from the adapter's own list, so it indexes the rows the
                // helper has loaded so far.
                LessonModel lessonModel = mAdapter.getList().get(posi);
                List<ClassSelectModel> classList = new ArrayList<>();
                // ClassIds and ClassName are parallel comma-separated lists, and the i-th id pairs
                // with the i-th name, e.g. "3,7" with "A,B" gives (3,A) and (7,B). The loop walks
                // the ids, and an id without a matching name entry gets an empty name.
                if (!android.text.TextUtils.isEmpty(lessonModel.getClassIds())) {
                    String[] cIds = lessonModel.getClassIds().split(",");
                    String[] cNanes = lessonModel.getClassName().split(",");
                    for (int i = 0; i < cIds.length; i++) {
                        classList.add(new ClassSelectModel(cIds[i], i < cNanes.length ? cNanes[i] : ""));
                    }
                }
                Intent intent = new Intent(mContext, LessonDetailsActivity.class);
                intent.putExtra("micro_id", lessonModel.getId());
                // The class selection extra is attached only when at least one id was parsed; a
                // lesson with empty ClassIds opens details with `micro_id` alone.
                if (!ArrayUtil.isEmpty(classList)) {
                    intent.putExtra("classSelect", (Serializable) classList);
                }
                startActivity(intent);
            }

            @Override
            public void onAddClick(int posi) {

            }

            @Override
            public void onSellClick(int posi) {

            }

            @Override
            public void onMoreClick(int posi, View v) {

            }
        });
        // The helper owns paging: it passes the page index to `loadListData`, and this activity
        // only turns that into a request.
        mPLHelper = new PullRefreshAndLoadMoreHelper<LessonAdapter>(mContext, recyclerView, mAdapter,
                new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
                    @Override
                    public void loadListData(int pageindex) {
                        loadData(pageindex);
                        TLog.i(TAG_LOG, "initViewsAndEvents -- loadListData ...");
                    }

                    @Override
                    public boolean checkCanDoRefresh() {
                        return true;
                    }
                });
        mPLHelper.addPullToRefrensh(ptrFrameLayout);
        // State 2 is bound to the `empty_view` layout, and the same state number is used below as
        // the idle screen before and between searches.
        multiStateView.setViewForState(R.layout.empty_view, 2);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        // No request is made on open; the screen waits in state 2 until the user searches.
        multiStateView.setViewState(2);
        initEvent();

    }

    /**
     * The query text is read and trimmed on every page request, so a later page uses whatever is
     * in the field at that time, not a stored query.
     */
    private void loadData(int pageIndex) {
        String search = et_search.getText().toString().trim();
        ApiLesson.queryPageListMicro(mContext, search, type, pageIndex, PAGE_SIZE, new ApiBase.ResponseMoldel<LessonResultModel>() {
            @Override
            public void onSuccess(LessonResultModel lessonResultModels) {
                // The helper gets the page's rows, the server's total count and `PAGE_SIZE` to
                // update the list and the load-more state.
                mPLHelper.loadingSuccessByTotalCount(lessonResultModels.getDatas(), lessonResultModels.getTotal(), PAGE_SIZE);
            }

            @Override
            public void onFailure(int code, String error) {
                // A failure with code -2 does not reach `loadingFail`, so the helper's views stay
                // as they were; every other code shows the error text.
                if (code != -2) {
                    mPLHelper.loadingFail(error);
                }
            }
        });
    }

    private void initEvent() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is handled; any other editor action returns false and
                // falls through to default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden before the blank check, so it closes even when
                    // nothing is searched.
                    KeyboardUtil.hideSoftKeyboard(SearchActivity.this);
                    // A blank or whitespace-only query returns false without resetting, so the
                    // current results stay on screen.
                    if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        return false;
                    }
                    // Resetting before `loadingStart(1)` clears earlier pages, so new results
                    // never append to an old query's list.
                    mPLHelper.resetView();
                    mPLHelper.loadingStart(1);
                    return true;
                }
                return false;
            }
        });
        iv_search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field returns to the idle state 2 without sending a request.
                et_search.setText("");
                mPLHelper.resetView();
                multiStateView.setViewState(2);
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TLog.i(TAG, "onTabSelected--");
                // Every tab gets a custom view in `setTabs`, which is why `getCustomView` is used
                // here without a null check.
                View customView = tab.getCustomView();
                TextView tv_tab = customView.findViewById(R.id.tv_tab);
                tv_tab.setTextColor(getResources().getColor(R.color.lesson_type_selected));
                customView.findViewById(R.id.view_icon).setBackground(getResources().getDrawable(R.drawable.bg_record_tab_1));

                // `type` is set before any reload so that `loadData` sends the new mode.
                type = tab.getPosition() == 0 ? 1 : 2;
                String search = et_search.getText().toString().trim();
                // With no text, switching tabs only clears the list; with text, the same query is
                // rerun from page 1 in the new mode.
                if (TextUtils.isEmpty(search)) {
                    mPLHelper.resetView();
                    multiStateView.setViewState(2);
                } else {
                    mPLHelper.resetView();
                    mPLHelper.loadingStart(1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView tv_tab = customView.findViewById(R.id.tv_tab);
                tv_tab.setTextColor(getResources().getColor(R.color.lesson_type_normal));
                customView.findViewById(R.id.view_icon).setBackground(getResources().getDrawable(R.drawable.bg_record_tab_0));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    private void setTabs() {
        LayoutInflater inflater = getLayoutInflater();
        // Exactly two tabs are made; the listener maps position 0 to type 1 and any other position
        // to type 2.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            View tabStrip = inflater.inflate(R.layout.tab_item_lesson, null);
            tab.setCustomView(tabStrip);
            TextView tv_tab = tabStrip.findViewById(R.id.tv_tab);
            View view_icon = tabStrip.findViewById(R.id.view_icon);
            // Tab 0 gets the selected colour and icon by hand because `TabLayout` selects the
            // first added tab before the selection listener is registered.
            if (i == 0) {
                tv_tab.setText("按名称搜");
                tv_tab.setTextColor(getResources().getColor(R.color.lesson_type_selected));
                view_icon.setBackground(getResources().getDrawable(R.drawable.bg_record_tab_1));
            } else {
                tv_tab.setText("按讲师搜");
                tv_tab.setTextColor(getResources().getColor(R.color.lesson_type_normal));
                view_icon.setBackground(getResources().getDrawable(R.drawable.bg_record_tab_0));
            }
            mTabLayout.addTab(tab);
        }

    }
}
