/*
 * Lays out the home menu as swipeable pages, each page a GridView backed by its own
 * HomeMenuAdapter, with a row of page indicator bars. The constructor takes the pages as a list of
 * lists, derives the column count from the first page's size and computes shared item and icon
 * widths. It builds one indicator bar per page, but only when there is more than one page.
 * instantiateItem inflates a page and hands its entries to setHomeMenuAdapter, which turns a
 * tapped entry's jump type into a native screen, an in-app web page, an external link or a toast.
 */
package com.torsarex.smartcampus.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.micro.lesson.ui.LearningAnalysisStudentActivity;
import com.lorbera.micro.lesson.ui.MainMicroLessonActivity;
import com.lorbera.micro.lesson.ui.MainPreivewLessonActivity;
import com.lorbera.micro.ui.RecordReadyActivity;
import com.lorbera.schoollife.ui.activity.SchoolCircleActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.ui.activity.message.NoticePublishActivity;
import com.lorbera.user.ui.activity.message.NoticePublishActivityDirectors;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.ui.activity.CorrectExaminationPaperActivity;
import com.torsarex.smartcampus.ui.activity.GrowthHomeActivity;
import com.torsarex.smartcampus.ui.activity.PickupHomeActivity;
import com.torsarex.smartcampus.ui.activity.TeacherListActivity;
import com.torsarex.smartcampus.ui.activity.ViewScoreActivity;
import com.torsarex.smartcampus.ui.activity.lookme.LookmeTypeListActivity;
import com.torsarex.smartcampus.ui.fragment.BaseMainHomeFragment;
import com.torsarex.smartcampus.ui.fragment.MainHomeFragmentDirectors;
import com.torsarex.smartcampus.utils.WebStart;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuPagerAdapter extends PagerAdapter {
    private Fragment fragment;
    private Context mContext;
    private List<List<HomeMenuModel>> dataList;
    private LayoutInflater mLayoutInflater;
    List<View> pointList;

    /**
     * The column count and both widths stay 0 when the list has no pages.
     */
    int spanCount = 0;
    int gridItemWidth = 0;
    int gridIconWidth = 0;

    public HomeMenuPagerAdapter(Fragment fragment,
                                List<List<HomeMenuModel>> list,
                                LinearLayout llPoint) {
        this.fragment = fragment;
        this.mContext = fragment.getContext();
        dataList = list;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        if(list.size() > 0){
            // Only the first page's size decides the column count, and every page uses it. For
            // example, a first page of 6 entries gives 3 columns on all pages.
            spanCount = getSpanCount(list.get(0).size());
        }
        pointList = new ArrayList<>();
        // Old indicators are removed first, so building a new adapter over the same container does
        // not stack a second set.
        llPoint.removeAllViews();
        if(list.size() > 1) {
            llPoint.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                View point = new View(mContext);
                // The bar is added before its layout params are read because the LinearLayout
                // supplies LinearLayout.LayoutParams on addView. A view that has not been added
                // has none.
                llPoint.addView(point);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)point.getLayoutParams();
                layoutParams.height = DensityUtil.dip2px(mContext, 3);
                layoutParams.width = DensityUtil.dip2px(mContext, 25);
                // Every bar except the last gets a 3dp right margin, which separates the bars
                // without leaving trailing space.
                if(i < list.size() - 1) {
                    layoutParams.setMargins(0, 0, DensityUtil.dip2px(mContext, 3), 0);
                }
                point.setLayoutParams(layoutParams);
                pointList.add(point);
            }
            // Starts with the first page's bar highlighted.
            updatePointState(0);
        } else {
            llPoint.setVisibility(View.GONE);
        }
        if (spanCount > 0) {
            // Each column gets an equal share of the screen width minus 20dp. For example, 1080px
            // at 3x density with 3 columns gives (1080 - 60) / 3 = 340px.
            gridItemWidth = (DensityUtil.getDisplayWidth(mContext) - com.hyphenate.util.DensityUtil.dip2px(mContext,20))/spanCount;
        }
        // The icon width assumes four columns whatever spanCount is, and the integer division
        // happens before the 0.55 scaling. For example, (1080 - 60) / 4 = 255, then 255 * 0.55 =
        // 140.25, which truncates to 140.
        Double s = new Double( (DensityUtil.getDisplayWidth(mContext) - com.hyphenate.util.DensityUtil.dip2px(mContext,20))/4*0.55);
        gridIconWidth = s.intValue();
    }

    /**
     * Highlights the bar at index and resets all the others. An index outside the range leaves
     * every bar normal, and with a single page there are no bars to update.
     */
    public void updatePointState(int index){
        if(pointList != null && pointList.size() > 0){
            for (int i = 0; i < pointList.size(); i++) {
                if(i == index) {
                    pointList.get(i).setBackgroundResource(R.drawable.bg_main_home_btn_pager_point_active);
                } else {
                    pointList.get(i).setBackgroundResource(R.drawable.bg_main_home_btn_pager_point_normal);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container explicitly; destroyItem
        // removes that same view.
        View v = mLayoutInflater.inflate(R.layout.fragment_home_menu, null);
        GridView gridView = (GridView) v.findViewById(R.id.gridView);
        gridView.setVerticalSpacing(DensityUtil.dip2px(mContext,17));
        setHomeMenuAdapter(gridView, dataList.get(position));
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setHomeMenuAdapter(GridView gridView, List<HomeMenuModel> homeMenuList){

        // Every page shares the column count and the widths computed in the constructor.
        gridView.setNumColumns(spanCount);
        HomeMenuAdapter homeMenuAdapter = new HomeMenuAdapter(mContext);
        homeMenuAdapter.setList(homeMenuList);
        homeMenuAdapter.setItemWidth(gridItemWidth,gridIconWidth);
        gridView.setAdapter(homeMenuAdapter);

        homeMenuAdapter.setmOnItemClickListener(new HomeMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                final HomeMenuModel homeMenuModel = homeMenuAdapter.getItem(pos);

                // Jump types other than 1 to 4 match no case, and the tap does nothing.
                switch (homeMenuModel.getJumpType()){
                    case 1: // 跳转原生
                        // 需要先选中班级
                        if (fragment instanceof MainHomeFragmentDirectors && HomeMenuModel.needSelectClazz(homeMenuModel.getCode())) {
                            ((MainHomeFragmentDirectors) fragment).selectClazz(new Callback(){ // 有选班级Dialog 选中后回调
                                @Override
                                public void success() {
                                    // Runs only after the host fragment's class selection
                                    // succeeds. That gate applies only when the fragment is a
                                    // MainHomeFragmentDirectors and the entry's code needs a
                                    // class.
                                    toNativeActivity(homeMenuModel);
                                }
                            });
                        } else {
                            toNativeActivity(homeMenuModel);
                        }

                        break;
                    case 2: // 跳转应用内网页
                        // x5内核
                        QbSdk.isX5Core();

                        final String urlParams = homeMenuModel.getJumpUrl();
                        // Same class-selection gate as the native case. On that path the
                        // assignment flag below is not set.
                        if (fragment instanceof MainHomeFragmentDirectors && HomeMenuModel.needSelectClazz(homeMenuModel.getCode())) {
                            ((MainHomeFragmentDirectors) fragment).selectClazz(new Callback() { // 有选班级Dialog 选中后回调
                                @Override
                                public void success() {
                                    WebStart.startAppWebByUrlParams(mContext, urlParams);
                                }
                            });
                        }else{
                            // For the "assignment" code, the host fragment is flagged before the
                            // web page opens. This cast requires the fragment to be a
                            // BaseMainHomeFragment.
                            if ("assignment".equals(homeMenuModel.getCode())) {// 作业
                                ((BaseMainHomeFragment) fragment).setAssignment(true);
                            }

                            WebStart.startAppWebByUrlParams(mContext, urlParams);
                        }

                        break;
                    case 3: // 跳转外链

                        String url = homeMenuModel.getJumpUrl();
                        // A missing or empty URL is ignored rather than opening a page.
                        if (url != null && !url.equals("")){
                            WebActivity.actionStart(mContext, url);
                        }
                        break;
                    case 4: // 拓展 类型
                        // For this jump type, jumpUrl holds the message text rather than a URL. A
                        // blank value shows a fixed notice that the custom message is not
                        // configured.
                        String msg = homeMenuModel.getJumpUrl();
                        if (msg == null || msg.trim().equals("")) msg = "自定义提示语未配置";
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        break;
                }


            }
        });
    }

    private void toNativeActivity(HomeMenuModel homeMenuModel){
        Intent intent = getNativeIntent(homeMenuModel);
        // A null intent means the menu code has no native screen, so the tap has no effect.
        if (intent != null) mContext.startActivity(intent);
    }
    private Intent getNativeIntent(final HomeMenuModel homeMenuModel){
        Intent intent = new Intent();
        // Maps the menu code to a target activity; any code not listed returns null.
        switch (homeMenuModel.getCode()) {
            case "classCircle":
                intent.setClass(mContext, SchoolCircleActivity.class);
                break;
            case "growthRecord":
                intent.setClass(mContext, GrowthHomeActivity.class);
                break;
            case "safeCampus":
                intent.setClass(mContext, LookmeTypeListActivity.class);
                break;
            case "previewBefore":
                intent.setClass(mContext, MainPreivewLessonActivity.class);
                break;
            case "sendMessage":
                // The notice-publishing screen depends on the current role id. Only "11" selects
                // the NoticePublishActivityDirectors variant.
                if(UserPreferences.getCurrentUserRoleId().equals("11")) {
                    intent.setClass(mContext, NoticePublishActivityDirectors.class);
                } else {
                    intent.setClass(mContext, NoticePublishActivity.class);
                }
                break;
            case "substitute":
                intent.setClass(mContext, PickupHomeActivity.class);
                break;
            case "viewScore":
                intent.setClass(mContext, ViewScoreActivity.class);
                break;
            case "studentAnalysis":
                intent.setClass(mContext, LearningAnalysisStudentActivity.class);
                // Passes a fixed jumpUrl extra to the analysis screen.
                intent.putExtra("jumpUrl",
                        "micro-statistics");
                break;
            case "teacherLesson":
                intent.setClass(mContext, TeacherListActivity.class);
                break;
            case "microTeacher":
                intent.setClass(mContext, MainMicroLessonActivity.class);
                break;
            case "microRecord":
                intent.setClass(mContext, RecordReadyActivity.class);
                // Reads the currently selected class's id, so a class must already be selected
                // when this entry is tapped.
                intent.putExtra("classId", UserPreferences.getSelectClass().getClazzId());
                break;
            case "correctExaminationPaper":
                intent.setClass(mContext, CorrectExaminationPaperActivity.class);
                // Forwards the menu entry's jumpUrl to the screen under the "loadUrl" key.
                intent.putExtra("loadUrl", homeMenuModel.getJumpUrl());
                break;
            default:
                intent = null;
                break;
        }
        return intent;
    }

    /**
     * 根据菜单个数计算列数
     * @param sum 菜单个数
     * @return 列数
     */
    private int getSpanCount(int sum) {
        // Examples: 4 entries give 4 columns, 6 give 3 (two rows of three), and 9 give 4.
        if (sum <= 5) {
            return sum;// 1 ~ 5
        } else if(sum == 6){// 6
            return 3;
        } else {
            return 4;// 7+
        }
    }




    /**
     * Continuation that runs once the host fragment's class selection succeeds.
     */
    public interface Callback {
        void success();
    }
}
