/*
 * Shows a plain page with the class id of a duty list; startActivity packs that id as the
 * "clazzId" string extra, which getBundleExtras reads back.
 */
package com.lorbera.schoollife.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.schoollife.R;

/**
 * 班级值日表：extra "clazzId"
 */
public class DutyListActivity extends BaseActivity {
    private String clazzId;

    public static void startActivity(Context context, String clazzId) {
        Intent intent = new Intent(context, DutyListActivity.class);
        intent.putExtra("clazzId", clazzId);
        // Android refuses to start an activity from a non-Activity context, such as the
        // Application, unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        clazzId = extras.getString("clazzId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("值日表", true);
        ((TextView) $(R.id.tv_plain_content)).setText("班级：" + clazzId);
    }
}
