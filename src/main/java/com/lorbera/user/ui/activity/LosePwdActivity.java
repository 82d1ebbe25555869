package com.lorbera.user.ui.activity;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

/**
 * 忘记密码（登录页的入口）
 */
public class LosePwdActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lose_pwd;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("忘记密码", true);
    }
}
