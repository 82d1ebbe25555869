/*
 * Builds the shared part of a home tab: a swipe-to-refresh container, a paged menu grid and the
 * user's class list. On init it shows the menus cached in user preferences at once, then requests
 * fresh menus and the class list; fresh menus replace both the cache and the pager. Subclasses
 * hook into clazzInited, clazzChanged, updateHomework and pullToRefresh, and call
 * resetNestedParentMaxHeight when their own loads finish so the refresh spinner stops. An
 * assignment flag set from outside makes the next onResume refresh homework once.
 */
package com.torsarex.smartcampus.ui.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.ClazzModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.UserRole;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.ui.adapter.HomeMenuPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页基类：下拉刷新、功能菜单（每页最多8个）、班级列表。
 * 子类提供布局（需含 srl_home、vp_home_menu、ll_home_menu_point），先调用 super.initViewsAndEvents()。
 */
public abstract class BaseMainHomeFragment extends BaseLazyFragment {

    /** 每页菜单数：4列2行 */
    static final int MENU_PAGE_SIZE = 8;

    /**
     * Bound here but filled by subclasses, so subclass layouts must contain these ids as well.
     */
    protected TextView tv_home_attendance_at_school;
    protected TextView tv_home_attendance_qing_jia;
    private SwipeRefreshLayout srl_home;
    private ViewPager vp_home_menu;
    private LinearLayout ll_home_menu_point;
    /**
     * Replaced on every showMenus call; the page listener reads this field, so it always reaches
     * the current adapter.
     */
    private HomeMenuPagerAdapter menuPagerAdapter;
    /** 打开了作业页面，回到首页时刷新作业 */
    private boolean assignment;

    @Override
    protected void initViewsAndEvents() {
        tv_home_attendance_at_school = $(R.id.tv_home_attendance_at_school);
        tv_home_attendance_qing_jia = $(R.id.tv_home_attendance_qing_jia);
        srl_home = $(R.id.srl_home);
        vp_home_menu = $(R.id.vp_home_menu);
        ll_home_menu_point = $(R.id.ll_home_menu_point);
        srl_home.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
            }
        });
        vp_home_menu.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Moves the highlighted dot under the pager to the selected page.
                menuPagerAdapter.updatePointState(position);
            }
        });
        // 先显示缓存的菜单，再从服务器更新
        List<HomeMenuModel> cached = UserPreferences.getHomeMenuList();
        if (cached != null) {
            // Cached menus appear immediately, so the grid is not empty while the request runs.
            showMenus(cached);
        }
        loadMenus();
        // Classes load only here, not on pull-to-refresh.
        loadClazzs();
    }

    /**
     * 下拉刷新：重新加载菜单，子类再加载各自的数据
     */
    protected void pullToRefresh() {
        // Only the menus reload here, so subclasses that override this should call super to keep
        // them.
        loadMenus();
    }

    /**
     * 班级列表首次加载完成
     */
    protected void clazzInited(boolean hasClazzs) {
    }

    /**
     * 当前班级改变
     */
    protected void clazzChanged(boolean hasClazzs) {
    }

    /**
     * 从作业页面回来时刷新作业
     */
    protected void updateHomework() {
    }

    /**
     * Set to true before leaving for the homework page; onResume consumes the flag.
     */
    public void setAssignment(boolean assignment) {
        this.assignment = assignment;
    }

    /**
     * 数据加载完成：结束下拉刷新，重新计算内容高度
     */
    protected void resetNestedParentMaxHeight() {
        // Called from both menu callbacks, so the spinner stops whether the request succeeds or
        // fails.
        srl_home.setRefreshing(false);
        srl_home.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (assignment) {
            // Cleared before the callback, so homework refreshes once for each
            // setAssignment(true).
            assignment = false;
            updateHomework();
        }
    }

    private void loadMenus() {
        UserRole role = UserPreferences.getCurrentUserRole();
        // A missing role or an empty stage state sends -1. Otherwise the text must parse as an
        // int: "2" sends 2, and non-numeric text throws.
        int stageState = role == null || android.text.TextUtils.isEmpty(role.getStageState()) ? -1 : Integer.parseInt(role.getStageState());
        ApiUser.getHomepageMenus(mContext, stageState, new ApiBase.ResponseMoldel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> data) {
                resetNestedParentMaxHeight();
                // The fresh list overwrites the cache that the next init shows first.
                UserPreferences.setHomeMenuList(data);
                showMenus(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                resetNestedParentMaxHeight();
                mToast.showMessage(msg);
            }
        });
    }

    private void showMenus(List<HomeMenuModel> menus) {
        List<List<HomeMenuModel>> pages = new ArrayList<>();
        // Cuts the menus into pages of up to MENU_PAGE_SIZE items: 19 menus give pages starting at
        // 0, 8 and 16, holding 8, 8 and 3 items. A null list gives no pages.
        for (int i = 0; menus != null && i < menus.size(); i += MENU_PAGE_SIZE) {
            // subList is a view of the source list, so each page is copied into its own ArrayList.
            pages.add(new ArrayList<>(menus.subList(i, Math.min(i + MENU_PAGE_SIZE, menus.size()))));
        }
        menuPagerAdapter = new HomeMenuPagerAdapter(this, pages, ll_home_menu_point);
        vp_home_menu.setAdapter(menuPagerAdapter);
    }

    /**
     * 加载任教班级；未选班级时选中第一个
     */
    private void loadClazzs() {
        ApiUser.listUserClazz(mContext, new ApiBase.ResponseMoldel<List<ClazzModel>>() {
            @Override
            public void onSuccess(List<ClazzModel> data) {
                UserPreferences.setClassList(data);
                boolean hasClazzs = data != null && data.size() > 0;
                // Keeps an existing selection and picks the first class only when none is stored;
                // an empty or null result leaves the selection untouched.
                if (hasClazzs && UserPreferences.getSelectClass() == null) {
                    UserPreferences.setSelectClass(data.get(0));
                }
                clazzInited(hasClazzs);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Subclasses still get the init callback when the request fails, reported as
                // having no classes.
                clazzInited(false);
            }
        });
    }
}
