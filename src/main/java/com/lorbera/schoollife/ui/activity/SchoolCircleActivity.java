/*
 * Shows the class circle page with the name of the class selected in UserPreferences, or "暂无班级"
 * when none is selected.
 */
package com.lorbera.schoollife.ui.activity;

import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.schoollife.R;
import com.lorbera.user.UserPreferences;

/**
 * 班级圈：显示当前班级
 */
public class SchoolCircleActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void initViewsAndEvents() {
        // getSelectClass is read twice, once for the null check and once for the name.
        initTitleBar("班级圈");
        ((TextView) $(R.id.tv_plain_content)).setText(UserPreferences.getSelectClass() == null
                ? "暂无班级" : UserPreferences.getSelectClass().getClazzName());
    }
}
