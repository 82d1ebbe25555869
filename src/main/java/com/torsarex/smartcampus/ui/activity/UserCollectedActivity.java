/*
 * Builds a "my collections" screen whose tabs and pages depend on the home menu list stored in
 * user preferences. Three menu codes each add one collected-item fragment and its tab title; if
 * that list is empty, all three are shown instead. The two parallel lists are filled first, then
 * the tab strip is built from the titles and the pager adapter reads the fragments. Two listeners
 * keep tab and page selection in step, and pressing back posts an event on the default EventBus.
 */
package com.torsarex.smartcampus.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.schoollife.utils.ArrayUtil;
import com.lorbera.user.UserPreferences;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.ui.fragment.UserCollectedClassCircleFragment;
import com.torsarex.smartcampus.ui.fragment.UserCollectedNewsFragment;
import com.torsarex.smartcampus.ui.fragment.UserCollectedRepositoryFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的收藏
 */
public class UserCollectedActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyViewPagerAdapter mAdapter;
    /**
     * Parallel with titleArray: fragment i is shown under tab title i, so both must be filled in
     * the same order before the adapter is set.
     */
    private List<Fragment> fragmentArray = new ArrayList<>();
    private List<String> titleArray = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_collected;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我的收藏",true);
        // Tabs follow the order of the menu entries; a repeated code adds a duplicate tab, and
        // codes matching none of the three add nothing, so the result can have zero tabs.
        if (!ArrayUtil.isEmpty(UserPreferences.getHomeMenuAllList())){
            for (int i=0;i<UserPreferences.getHomeMenuAllList().size();i++){
                if ("resource_table".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())){
                    fragmentArray.add(new UserCollectedRepositoryFragment());
                    titleArray.add("资源");
                }
                if ("campusLife_table".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())){
                    fragmentArray.add(new UserCollectedClassCircleFragment());
                    titleArray.add("校园生活");
                }
                if ("campusInformation".equals(UserPreferences.getHomeMenuAllList().get(i).getCode())){
                    fragmentArray.add(new UserCollectedNewsFragment());
                    titleArray.add("校园头条");
                }
            }
        }else {
            // Replaces the fields instead of appending; the adapter still sees the new list
            // because it reads the field on each call.
            fragmentArray = new ArrayList<>(Arrays.asList(new UserCollectedRepositoryFragment(),new UserCollectedClassCircleFragment(),new UserCollectedNewsFragment()));
            titleArray = new ArrayList<>(Arrays.asList("资源","校园生活","校园头条"));
        }

        // Hides the divider under the tab strip when no tab was added.
        $(R.id.line).setVisibility(titleArray.size()==0?View.GONE:View.VISIBLE);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        setTabs(mTabLayout, getLayoutInflater(), titleArray);
        mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setPageTransformer(false, null);
        mViewPager.setAdapter(mAdapter);
        // Keeps every page alive by setting the limit to the tab count; with zero tabs ViewPager
        // falls back to its default of one.
        mViewPager.setOffscreenPageLimit(titleArray.size()); // 左右都保留页面
        // Paging updates the selected tab, and the next line makes tab taps move the pager, so
        // selection syncs both ways.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

    }

    /**
     * 设置Tabs
     */
    private void setTabs(TabLayout tabLayout, LayoutInflater inflater, List<String> titles) {
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            // Each tab gets its own inflated custom view, inflated without a parent.
            View view = inflater.inflate(R.layout.tab_item_user_collected, null);
            tab.setCustomView(view);
            TextView textView = (TextView) view.findViewById(R.id.tv_tab);
            textView.setText(titles.get(i));
            tabLayout.addTab(tab);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after the default back handling, so subscribers get event code -117 as the screen
        // closes.
        EventBus.getDefault().post(new EventCenter<>(-117));
    }

    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initViewsAndEvents; FragmentPagerAdapter calls this
            // only when the fragment manager holds no fragment yet for that position.
            return fragmentArray.get(position);
        }

        @Override
        public int getCount() {
            return fragmentArray.size();
        }
    }

}
