/*
 * A Service with no binding (onBind returns null) that, when created, sets the SDK WebView's data
 * directory suffix to the app's package name.
 */
package com.lorbera.framework.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.WebView;

/**
 * 主进程中预先初始化 X5 内核的服务
 */
public class X5ProcessInitService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        WebView.setDataDirectorySuffix(getPackageName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
