/*
 * Splits the server's comma-separated tag string into a set and passes it, with the alias, to the
 * framework's push hook.
 */
package com.lorbera.user.utils;

import android.text.TextUtils;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.user.model.UserModel;

import java.util.HashSet;
import java.util.Set;

/**
 * 极光推送别名与标签
 */
public class JpushUtil {

    /**
     * 用服务器给的别名和标签（逗号分隔）设置推送
     */
    public static void setJpushTagsAndAlias(UserModel userModel) {
        Set<String> tags = new HashSet<>();
        if (!TextUtils.isEmpty(userModel.getJpushTags())) {
            // Example: " a, b,,a " gives {"a","b"}: entries are trimmed, blanks are dropped and
            // the set merges duplicates. An empty tag string sends an empty set.
            for (String tag : userModel.getJpushTags().split(",")) {
                if (!TextUtils.isEmpty(tag.trim())) {
                    tags.add(tag.trim());
                }
            }
        }
        FrameworkLibManager.getLibListener().setJpushAliasAndTag(userModel.getJpushAlias(), tags);
    }
}
