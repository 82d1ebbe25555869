package com.torsarex.smartcampus.ui.activity.lookme;

import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.torsarex.smartcampus.R;

/**
 * 平安校园
 */
public class LookmeTypeListActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("平安校园");
        ((TextView) $(R.id.tv_plain_content)).setText("平安校园");
    }
}
