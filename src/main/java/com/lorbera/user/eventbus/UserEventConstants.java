/*
 * Integer codes naming user-side events, from a successful login through to refreshing the baby
 * button. Values run consecutively from 100 to 111, so every constant is distinct and a new one
 * would take the next free number.
 */
package com.lorbera.user.eventbus;

public class UserEventConstants {
    /**
     * 登录成功
     */
    public static final int EVENTCODE_LOGIN_SUCCESS = 100;

    /**
     * 注册成功
     */
    public static final int EVENTCODE_REGISTER_SUCCESS = 101;

    /**
     * 个人信息更新
     */
    public static final int EVENTCODE_USER_INFO_UPDATE = 102;

    /**
     * 退出登录
     */
    public static final int EVENTCODE_LOGOUT_SUCCESS = 103;

    /**
     * Codes 104 to 107 have no description here, so their names are their only label.
     */
    public static final int EVENTCODE_MESSAGE_PUBLISH_SUCCESS = 104;

    public static final int EVENTCODE_MESSAGE_UNREAD_COUNT_CHANGED = 105;

    public static final int EVENTCODE_MESSAGE_SHIWU = 106;

    public static final int EVENTCODE_MESSAGE_UPDATE_LEFT_MESSAGE = 107;
    //家校圈
    public static final int EVENTCODE_DYNAMIC_PUBLISH_SUCCESS = 108;
    //说出我的心里话
    public static final int EVENTCODE_DUTY_PUBLISH_SUCCESS = 109;
    //点击+号发布回答问题
    public static final int EVENTCODE_PUBLISH_QUESTION = 110;
    //刷新宝宝的按钮
    public static final int EVENTCODE_REFRESH_BABY_BUTTON = 111;
}
