/*
 * Settings screen with two actions, each handed to a library listener: one opens the developer
 * page class supplied by UserLibManager, and the other sends logout to FrameworkLibManager's
 * tokenOut.
 */
package com.lorbera.user.ui.activity;

import android.content.Intent;
import android.view.View;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;

/**
 * 设置：开发者选项、退出登录
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("设置");
        $(R.id.tv_setting_dev, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target activity class is supplied at runtime by the listener.
                startActivity(new Intent(mContext, UserLibManager.getLibListener().getDevPage()));
            }
        });
        $(R.id.tv_setting_logout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout goes through the token-out handler with a null second argument.
                FrameworkLibManager.getLibListener().tokenOut(mContext, null);
            }
        });
    }
}
