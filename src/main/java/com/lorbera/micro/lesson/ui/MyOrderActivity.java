/*
 * Shows the user's orders in a two-page ViewPager, one page for this school and one for the
 * platform, with a TabLayout of custom tab views. initView adds titles and fragments to two
 * parallel lists in matching order, builds the tabs from the titles, then sets the adapter, which
 * serves fragments by index. Page swipes update the tab through TabLayoutOnPageChangeListener. Tab
 * selection moves the pager and restyles the tab's text and indicator view.
 */
package com.lorbera.micro.lesson.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.ui.fragment.MyOrderFragment;
import com.lorbera.micro.lesson.ui.fragment.MyPlatformOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 * <p>
 * 这个页面是查看与自己有关的订单信息啊，支持查看本校和平台的信息
 */
public class MyOrderActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MyViewPagerAdapter mAdapter;
    /**
     * Parallel to fragmentArray: the title at index i labels the fragment at index i. Both lists
     * are filled in initView before the adapter is attached.
     */
    private List<String> titleArray = new ArrayList<>();
    private List<Fragment> fragmentArray = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.lesson_order, true);
        initView();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    private void initView() {
        tabLayout = (TabLayout) $(R.id.tablayout);
        viewPager = (ViewPager) $(R.id.viewPager);
        titleArray.add("本校订单");
        fragmentArray.add(new MyOrderFragment());
        titleArray.add("平台订单");
        fragmentArray.add(new MyPlatformOrderFragment());
        // Tabs are built by hand instead of through setupWithViewPager. The page-change listener
        // and the tab listener below are what keep the two in step.
        setTabs(tabLayout, getLayoutInflater(), titleArray);
        mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setPageTransformer(false, null);
        viewPager.setAdapter(mAdapter);
        // The limit equals the number of pages (2), so both order fragments stay alive while
        // switching.
        viewPager.setOffscreenPageLimit(titleArray.size());
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                View customView = tab.getCustomView();
                // Relies on every tab having the custom view set in setTabs. A tab without one
                // would make customView null here.
                TextView tv_tab = (TextView) customView.findViewById(R.id.tv_tab);
                setTabLayoutTextStyle(tv_tab, true);
                View view_icon = customView.findViewById(R.id.view_icon);
                view_icon.setBackground(MyOrderActivity.this.getResources().getDrawable(R.drawable.bg_record_tab_1));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView tv_tab = (TextView) customView.findViewById(R.id.tv_tab);
                setTabLayoutTextStyle(tv_tab, false);
                View view_icon = customView.findViewById(R.id.view_icon);
                view_icon.setBackground(MyOrderActivity.this.getResources().getDrawable(R.drawable.bg_record_tab_0));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 设置TabLayout的样式
     *
     * @param tv_tab
     * @param style
     */
    private void setTabLayoutTextStyle(TextView tv_tab, boolean style) {
        // true gives bold text in text_default_color. false gives normal weight in
        // lesson_type_normal.
        if (style) {
            tv_tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_tab.setTextColor(this.getResources().getColor(R.color.text_default_color));
        } else {
            tv_tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_tab.setTextColor(this.getResources().getColor(R.color.lesson_type_normal));
        }
    }

    private void setTabs(TabLayout tabLayout, LayoutInflater inflater, List<String> tabs) {
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = inflater.inflate(R.layout.tab_item_my_order, null);
            tab.setCustomView(view);
            TextView tv_tab = view.findViewById(R.id.tv_tab);
            tv_tab.setText(tabs.get(i));
            View view_icon = view.findViewById(R.id.view_icon);
            // Only the first tab starts with the selected indicator. Text style is not set here,
            // so every title keeps its layout default until a selection callback restyles it.
            view_icon.setBackground(getResources().getDrawable(i == 0 ? R.drawable.bg_record_tab_1 : R.drawable.bg_record_tab_0));
            tabLayout.addTab(tab);
        }
    }

    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position maps straight into fragmentArray, matching the tab at the same index.
            return fragmentArray.get(position);
        }

        @Override
        public int getCount() {
            return fragmentArray.size();
        }
    }
}
