/*
 * Opens a plain page for publishing or editing a class duty list. startActivity packs clazzId and
 * id as int extras, and the title depends on whether id is -1.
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
 * 发布值日表：extra "clazzId"，"id" 为值日表 id（-1 表示新建）
 */
public class PublishDutyActivity extends BaseActivity {
    private int clazzId;
    private int id;

    public static void startActivity(Context context, int clazzId, int id) {
        Intent intent = new Intent(context, PublishDutyActivity.class);
        intent.putExtra("clazzId", clazzId);
        intent.putExtra("id", id);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        clazzId = extras.getInt("clazzId");
        // -1 is the fallback when "id" is absent, and startActivity always puts it, so a caller
        // passes -1 to mean a new list; for example, id -1 gives the title "发布值日表" and id 5 gives
        // "编辑值日表".
        id = extras.getInt("id", -1);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(id == -1 ? "发布值日表" : "编辑值日表", true);
        ((TextView) $(R.id.tv_plain_content)).setText("班级：" + clazzId);
    }
}
