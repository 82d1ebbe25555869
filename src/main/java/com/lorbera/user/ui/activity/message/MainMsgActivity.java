package com.lorbera.user.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

/**
 * 消息中心：按传入的标签（0 通知，1 消息）打开
 */
public class MainMsgActivity extends BaseActivity {

    private int tabIndex;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        tabIndex = extras.getInt("tab_index", 0);
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("消息");
        ((TextView) $(R.id.tv_plain_content)).setText("当前标签：" + (tabIndex == 0 ? "通知" : "消息"));
    }

    public static void startActivity(Context context, int tabIndex) {
        context.startActivity(new Intent(context, MainMsgActivity.class).putExtra("tab_index", tabIndex));
    }
}
