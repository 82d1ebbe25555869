/*
 * Emptiness checks and comma splitting for strings, each of which accepts null.
 */
package com.lorbera.framework.utils;

import java.util.ArrayList;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null、空串或 "null" 都算空
     */
    public static boolean isStringEmpty(String str) {
        // Only the exact text "null" counts as empty; " null" or "NULL" do not.
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * 只有空白字符也算空
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 按英文逗号拆分，如 "a,b" 得到 [a, b]；空项丢弃
     */
    public static ArrayList<String> stringToArrayList(String str) {
        ArrayList<String> list = new ArrayList<String>();
        if (str == null) {
            return list;
        }
        // Items are trimmed before they are kept; e.g. " a, ,b," gives [a, b].
        for (String item : str.split(",")) {
            if (item.trim().length() > 0) {
                list.add(item.trim());
            }
        }
        return list;
    }
}
