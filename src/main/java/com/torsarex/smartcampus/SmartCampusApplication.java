/*
 * Sets up preference storage and the AES key when the process starts.
 */
package com.torsarex.smartcampus;

import android.app.Application;

import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.utils.encrypt.AES256Encryption;
import com.torsarex.smartcampus.config.AppConstants;

/**
 * 应用入口：启动页在初始化各模块之前就要读取本地存储（是否同意协议、是否展示引导页）；
 * 登录页加密密码用的密钥在这里设置
 */
public class SmartCampusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any component reads preferences.
        BasePreferences.init(this);
        // The static key is assigned once here, before any encryption call can use it.
        AES256Encryption.APP_KEY = AppConstants.AES_KEY;
    }
}
