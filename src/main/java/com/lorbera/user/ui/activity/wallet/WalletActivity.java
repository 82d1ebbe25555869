package com.lorbera.user.ui.activity.wallet;

import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;

/**
 * 我的钱包：显示缓存的余额
 */
public class WalletActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("我的钱包");
        ((TextView) $(R.id.tv_plain_content)).setText("余额：" + UserPreferences.getUserBalance());
    }
}
