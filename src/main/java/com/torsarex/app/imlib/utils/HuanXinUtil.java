/*
 * login and logout ignore their inputs and call onSuccess on the given callback straight away, on
 * the caller's thread.
 */
package com.torsarex.app.imlib.utils;

import android.app.Activity;

import com.hyphenate.EMCallBack;

/**
 * 环信登录、退出。
 * 代替环信SDK内核（EMClient.login/logout）：不连接服务器、不发送数据，直接回调成功。
 */
public class HuanXinUtil {

    public static void login(Activity activity, String id, String password, EMCallBack callBack) {
        callBack.onSuccess();
    }

    public static void logout(EMCallBack callBack) {
        callBack.onSuccess();
    }

}
