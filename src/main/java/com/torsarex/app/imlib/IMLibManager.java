/*
 * Holds the application and the IMLibListener given to init, and exposes one EMConnectionListener
 * that turns disconnect codes into listener calls. init must run before any disconnect reaches
 * that listener, because the handler calls libListener directly.
 */
package com.torsarex.app.imlib;

import android.app.Application;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

/**
 * 即时通讯模块入口。
 * 代替环信SDK内核（EMClient）：EMClient在JVM上无法启动且会连接其服务器，
 * 这里不初始化SDK、不发送任何数据，只保存监听，并把连接断开事件（账号被删除、别处登录、密码被修改）转给监听。
 */
public class IMLibManager {

    private static Application application;
    private static IMLibListener libListener;

    private static final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int error) {
            // Only three codes are routed: removed user, login on another device and password
            // change. Any other code does nothing, and so does onConnected.
            if (error == EMError.USER_REMOVED) {
                // The stored Application is passed as the Context argument.
                libListener.onUserRemoved(application);
            } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                libListener.onConnectionConflict(application);
            } else if (error == EMError.USER_KICKED_BY_CHANGE_PASSWORD) {
                libListener.onImPasswordChange(application);
            }
        }
    };

    public static void init(Application app, IMLibListener listener) {
        application = app;
        libListener = listener;
    }

    public static IMLibListener getLibListener() {
        return libListener;
    }

    /**
     * SDK内核的连接监听（真实SDK中注册到EMClient）
     */
    public static EMConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public interface IMLibListener {
        String getHuanXinAppKey();

        void onUserRemoved(android.content.Context ctx);

        void onConnectionConflict(android.content.Context ctx);

        void onImPasswordChange(android.content.Context ctx);

        int getAppType();
    }
}
