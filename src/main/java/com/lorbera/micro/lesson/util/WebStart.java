package com.lorbera.micro.lesson.util;

import android.content.Context;

import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.ui.activity.NativeWebActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开应用内 H5 页面：H5 地址?page=页面名，带上用户、班级、角色和 token
 */
public class WebStart {

    public static void startAppWeb(Context context, String page, Map<String, String> params) {
        Map<String, String> all = new HashMap<>();
        UserModel user = UserPreferences.getUserInfo();
        if (user != null) {
            all.put("userId", user.getUserId());
            all.put("token", user.getToken());
        }
        all.put("clazzId", UserPreferences.getSelectClassId());
        all.put("roleId", UserPreferences.getCurrentUserRoleId());
        if (params != null) {
            all.putAll(params);
        }
        NativeWebActivity.actionStart(context, BaseRequestConst.H5_SERVER + "?page=" + page, all);
    }
}
