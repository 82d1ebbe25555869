/*
 * Input checks: whitespace-only text counts as empty, a login password needs at least 6
 * characters, and a mobile number must be exactly 11 digits starting with 1, so a 10-digit string
 * fails.
 */
package com.lorbera.framework.utils;

import android.text.TextUtils;

/**
 * 输入校验
 */
public class ValidateUtil {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || str.trim().length() == 0;
    }

    /**
     * 登录密码至少 6 位
     */
    public static boolean validatePasswordInLogin(String password) {
        return password != null && password.length() >= 6;
    }

    /**
     * 11 位、以 1 开头的手机号
     */
    public static boolean validateMobileNO(String mobile) {
        return mobile != null && mobile.matches("^1\\d{10}$");
    }
}
