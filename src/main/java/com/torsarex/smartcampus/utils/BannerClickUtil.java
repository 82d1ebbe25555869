/*
 * Routes a banner tap by jump type: 2 opens an in-app web page from URL parameters, 3 opens a web
 * page at the given URL, and 4 shows the value as a toast.
 */
package com.torsarex.smartcampus.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorbera.framework.ui.activity.WebActivity;

/**
 * 轮播图点击：跳转类型与首页菜单相同（2 应用内网页，3 外链，4 提示语）
 */
public class BannerClickUtil {

    public static void click(Context context, Integer jumpType, String jumpValue) {
        // A null jump type, or any type other than 2, 3 or 4, does nothing.
        if (jumpType == null) {
            return;
        }
        switch (jumpType) {
            case 2:
                WebStart.startAppWebByUrlParams(context, jumpValue);
                break;
            case 3:
                // An empty URL is skipped without feedback.
                if (!TextUtils.isEmpty(jumpValue)) {
                    WebActivity.actionStart(context, jumpValue);
                }
                break;
            case 4:
                // Falls back to a fixed notice when no text is configured.
                Toast.makeText(context, TextUtils.isEmpty(jumpValue) ? "自定义提示语未配置" : jumpValue, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
