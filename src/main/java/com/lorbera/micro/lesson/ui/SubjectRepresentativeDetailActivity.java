/*
 * Shows a plain page titled for a push record, with the record id taken from the launching intent.
 * startActivity writes the id under the same key that getBundleExtras reads back.
 */
package com.lorbera.micro.lesson.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.micro.lesson.R;

/**
 * 课代表推送记录详情
 */
public class SubjectRepresentativeDetailActivity extends BaseActivity {

    private String pushRecordId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        pushRecordId = extras.getString("pushRecordId");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("推送记录");
        ((TextView) $(R.id.tv_plain_content)).setText("推送记录：" + pushRecordId);
    }

    /**
     * The extra key must stay identical to the one read in getBundleExtras, or the page gets a
     * null id.
     */
    public static void startActivity(Context context, String pushRecordId) {
        context.startActivity(new Intent(context, SubjectRepresentativeDetailActivity.class).putExtra("pushRecordId", pushRecordId));
    }
}
