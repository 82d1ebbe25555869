package com.lorbera.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

/**
 * 人脸录入（类型0）或人脸检测（其他类型）
 */
public class FaceDetectActivity extends BaseActivity {

    private int actionType;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain_page;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        actionType = extras.getInt("actionType", 0);
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(actionType == 0 ? "人脸录入" : "人脸检测");
        ((TextView) $(R.id.tv_plain_content)).setText(actionType == 0 ? "人脸录入" : "人脸检测");
    }

    public static void startActivityForResult(Activity activity, int actionType, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FaceDetectActivity.class).putExtra("actionType", actionType), requestCode);
    }
}
