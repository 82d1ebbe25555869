/*
 * Stores the user's session and settings in the shared preferences provided by BasePreferences.
 * Several values are also cached in static fields: the setter writes both cache and storage, and
 * the getter reads storage only while the cache is null. Once loaded, a value changed in storage
 * by any other path is therefore not seen. Lists are kept as JSON and parsed with Gson through a
 * TypeToken so the element type survives erasure; parse failures return null. Removal methods
 * clear the cache together with the key.
 */
package com.lorbera.user;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.user.model.ClazzModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.MsgTypeModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.model.UserRole;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 用户相关
 */

public class UserPreferences extends BasePreferences {
    /**
     * Returns 0 when nothing has been stored.
     */
    public static int getHistoryPage() {
        SharedPreferences sharedPreferences = getPrefs();
        int userId =sharedPreferences.getInt("historyPage",0);
        return userId;
    }

    public static void setHistoryPage(int string) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("historyPage", string);
        submit(editor);
    }

    private static String money;

    public static String getUserBalance() {
        // A stored null leaves the cache null, so each call reads storage again until a value is
        // set.
        if (money == null) {
            money = get("user_money", null);
        }
        return money;
    }

    public static void setUserBalance(String userMoney) {
        money = userMoney;
        set("user_money", money);
    }

    private static UserModel userInfo;

    public static UserModel getUserInfo() {
        if (userInfo == null) {
            userInfo = get("user_info", UserModel.class);
        }
        return userInfo;
    }

    /**
     * Changes only the stored user; UserLibManager.updateUserCommonParams must be called
     * afterwards for request tokens to follow.
     */
    public static void setUserInfo(UserModel info) {
        userInfo = info;
        set("user_info", info);
    }

    public static void removeUserInfo() {
        userInfo = null;
        remove("user_info");
    }

    //用户手机号
    public static String getUserPhone() {
        SharedPreferences sharedPreferences = getPrefs();
        return sharedPreferences.getString("user_phone", null);
    }

    public static void setUserPhone(String userPhone) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("user_phone", userPhone);
        submit(editor);
    }

    private static List<ClazzModel> classList;

    public static List<ClazzModel> getClassList() {
        if (classList != null) {
            return classList;
        }
        SharedPreferences sharedPreferences = getPrefs();
        // A missing key gives null JSON, for which Gson returns null, so classList stays null and
        // the read repeats on the next call. Malformed JSON is caught and also yields null without
        // caching.
        String json = sharedPreferences.getString("class_list", null);
        try {
            Type typeNotices = new TypeToken<List<ClazzModel>>() {
            }.getType();
            classList = new Gson().fromJson(json, typeNotices);
            return classList;
        } catch (Exception e) {
            return null;
        }
    }

    public static void setClassList(List<ClazzModel> list) {
        classList = list;
        set("class_list", list);
    }

    /**
     * Removes the selected class together with the list, so getSelectClassId returns ""
     * afterwards.
     */
    public static void removeClassList() {
        classList = null;
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove("class_list");
        editor.remove("select_class");
        submit(editor);
    }

    /**
     * Not cached: each call reads and deserializes the stored value.
     */
    public static ClazzModel getSelectClass() {
        return get("select_class", ClazzModel.class);
    }

    /**
     * Returns "" rather than null when no class is selected.
     */
    public static String getSelectClassId() {
        ClazzModel clazzInfo = getSelectClass();
        if (clazzInfo != null) {
            return clazzInfo.getClazzId();
        } else {
            return "";
        }
    }

    public static void setSelectClass(ClazzModel classId) {
        set("select_class", classId);
    }

    /**
     * Separate from the home_menu_list key used by getHomeMenuList, which has no cache.
     */
    private static List<HomeMenuModel> homeMenuModels;
    public static void setHomeMenuAllList(List<HomeMenuModel> list) {
        homeMenuModels = list;
        set("home_menu_list_all", list);
    }
    public static void removHomeMenuAllList(){
        homeMenuModels = null;
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove("home_menu_list_all");
        submit(editor);
    }
    /**
     * Same lazy load as getClassList: missing or malformed JSON returns null and leaves the cache
     * empty.
     */
    public static List<HomeMenuModel> getHomeMenuAllList(){
        if (homeMenuModels != null) {
            return homeMenuModels;
        }
        SharedPreferences sharedPreferences = getPrefs();
        String json = sharedPreferences.getString("home_menu_list_all", null);
        try {
            Type typeNotices = new TypeToken<List<HomeMenuModel>>() {
            }.getType();
            homeMenuModels = new Gson().fromJson(json, typeNotices);
            return homeMenuModels;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Returns "" when no role is stored.
     */
    public static String getCurrentUserRoleId() {
        UserRole classInfo = getCurrentUserRole();
        if (classInfo != null) {
            return classInfo.getRoleId();
        } else {
            return "";
        }
    }

    private static UserRole userRoleCurrent;

    public static void setCurrentUserRole(UserRole classId) {
        userRoleCurrent = classId;
        set("user_role_current", classId);
    }

    public static UserRole getCurrentUserRole() {
        if (userRoleCurrent == null) {
            userRoleCurrent = get("user_role_current", UserRole.class);
        }
        return userRoleCurrent;
    }

    public static void removeCurrentUserRole() {
        userRoleCurrent = null;
        remove("user_role_current");
    }

    // 获取用户的密码（明文）
    public static String getPassword() {
        SharedPreferences sharedPreferences = getPrefs();
        return sharedPreferences.getString("aabbcc", null);
    }

    public static void setPassword(String pwd) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("aabbcc", pwd);
        submit(editor);
    }

    //获取验证码发送时间
    public static long getAuthCodeSendTime() {
        SharedPreferences sharedPreferences = getPrefs();
        // Returns 0 when no time has been recorded; the unit is whatever setAuthCodeSendTime was
        // given.
        return sharedPreferences.getLong("auth_code_send_time", 0);
    }

    public static void setAuthCodeSendTime(long time) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong("auth_code_send_time", time);
        submit(editor);
    }

    public static void removeAuthCodeSendTime() {
        remove("auth_code_send_time");
    }

    /**
     * Unlike getHomeMenuAllList, this reads and parses storage on every call.
     */
    public static List<HomeMenuModel> getHomeMenuList() {
        SharedPreferences sharedPreferences = getPrefs();
        String json = sharedPreferences.getString("home_menu_list", null);
        try {
            Type typeNotices = new TypeToken<List<HomeMenuModel>>() {
            }.getType();
            return new Gson().fromJson(json, typeNotices);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setHomeMenuList(List<HomeMenuModel> list) {
        set("home_menu_list", list);
    }

    public static void removeHomeMenuList() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove("home_menu_list");
        submit(editor);
    }

    public static List<MsgTypeModel> getMsgTypeList() {
        SharedPreferences sharedPreferences = getPrefs();
        String json = sharedPreferences.getString("user_msg_type", null);
        try {
            Type typeNotices = new TypeToken<List<MsgTypeModel>>() {
            }.getType();
            return new Gson().fromJson(json, typeNotices);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setMsgTypeList(List<MsgTypeModel> list) {
        set("user_msg_type", list);
    }

    public static void setNewsFontSize(int value){
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("news_font_size", value);
        submit(editor);
    }

    public static int getNewsFontSize(){
        return getPrefs().getInt("news_font_size", 0);
    }

    public static void setUserEVerify(boolean isVerify){
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("user_need_exam_verify", isVerify);
        submit(editor);
    }
    public static Boolean getUserEVerify(){
        // Defaults to true, so a user with no stored flag is treated as needing exam verification.
        Boolean isVerify = getPrefs().getBoolean("user_need_exam_verify", true);
        return isVerify;
    }
    //是否拒绝权限申请
    public static void setPermissionRejected(boolean isRejected){
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("user_permission_rejected", isRejected);
        submit(editor);
    }

    public static Boolean getPermissionRejected(){
        // Defaults to false until a rejection is recorded.
        Boolean isRejected = getPrefs().getBoolean("user_permission_rejected", false);
        return isRejected;
    }

    //授权信息缓存
    private static AliyunOssAuthModel authModelOther;

    /**
     * Cached after the first non-null read. getTimeAuthOther reports when an hour has passed since
     * the time stored with setTimeAuthOther.
     */
    public static AliyunOssAuthModel getAuthModelOther() {
        if (authModelOther == null) {
            authModelOther = get("auth_model_other", AliyunOssAuthModel.class);
        }
        return authModelOther;
    }

    public static void setAuthModelOther(AliyunOssAuthModel model) {
        authModelOther = model;
        set("auth_model_other", model);
    }

    private static AliyunOssAuthModel authModelMicro;

    public static AliyunOssAuthModel getAuthModelMicro() {
        if (authModelMicro == null) {
            authModelMicro = get("auth_model_micro", AliyunOssAuthModel.class);
        }
        return authModelMicro;
    }

    public static void setAuthModelMicro(AliyunOssAuthModel model) {
        authModelMicro = model;
        set("auth_model_micro", model);
    }

    private static String timeAuthOther;

    /**
     * Returns true when no timestamp is stored, or when at least one hour (60 * 60 * 1000 =
     * 3,600,000 ms) has passed since the stored millisecond time. Example: stored 1,000,000 and
     * now 3,700,000 gives a gap of 2,700,000, so false; at now 4,600,000 the gap is 3,600,000, so
     * true.
     */
    public static boolean getTimeAuthOther() {
        if (timeAuthOther == null) {
            timeAuthOther = get("time_auth_other", null);
        }
        if (TextUtils.isEmpty(timeAuthOther)) {
            return true;
        }
        // The stored string must be a decimal number; Long.valueOf throws NumberFormatException
        // otherwise.
        return (System.currentTimeMillis() - Long.valueOf(timeAuthOther)) >= 60 * 60 * 1000;
    }

    /**
     * Expects milliseconds since the epoch as a decimal string, the form getTimeAuthOther compares
     * against System.currentTimeMillis().
     */
    public static void setTimeAuthOther(String model) {
        timeAuthOther = model;
        set("time_auth_other", model);
    }

    private static String timeAuthMicro;

    /**
     * Same one-hour check as getTimeAuthOther, against the time_auth_micro key.
     */
    public static boolean getTimeAuthMicro() {
        if (timeAuthMicro == null) {
            timeAuthMicro = get("time_auth_micro", null);
        }
        if (TextUtils.isEmpty(timeAuthMicro)) {
            return true;
        }
        return (System.currentTimeMillis() - Long.valueOf(timeAuthMicro)) >= 60 * 60 * 1000;
    }

    public static void setTimeAuthMicro(String model) {
        timeAuthMicro = model;
        set("time_auth_micro", model);
    }

}
