package com.torsarex.smartcampus;

import android.app.Application;

import com.lorbera.framework.BasePreferences;

/**
 * 应用入口：启动页在初始化各模块之前就要读取本地存储（是否同意协议、是否展示引导页）
 */
public class SmartCampusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BasePreferences.init(this);
    }
}
