/*
 * Formats byte counts and encodes bitmaps as Base64 JPEG text.
 */
package com.lorbera.framework.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * 字节数转成可读大小，如 1.5M
     */
    public static String size(long bytes) {
        // Each tier divides by 1024 per step, so 1536 bytes gives 1.5K. Values just under a
        // boundary can round up: 1048575 prints 1024.0K.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            // Locale.CHINA fixes the dot as the decimal separator whatever the device locale.
            return String.format(Locale.CHINA, "%.1fK", bytes / 1024f);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fM", bytes / 1024f / 1024f);
        }
        return String.format(Locale.CHINA, "%.1fG", bytes / 1024f / 1024f / 1024f);
    }

    /**
     * 图片转 JPEG 的 Base64 文本（不换行）；null 返回 null
     */
    public static String imgToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
