/*
 * Returns app-private cache subdirectories, creating them when asked for; each path ends with a
 * slash so a file name can be appended directly.
 */
package com.lorbera.framework.config;

import com.lorbera.framework.ApiBase2;

import java.io.File;

/**
 * 本地目录：都在应用的外部缓存目录下（没有时用内部缓存目录），以 / 结尾
 */
public class BaseAppConstants {

    private static String dir(String name) {
        // Needs ApiBase2.mContext to be set; the external cache dir can be null, for example when
        // shared storage is unavailable, hence the internal fallback.
        File base = ApiBase2.mContext.getExternalCacheDir();
        if (base == null) {
            base = ApiBase2.mContext.getCacheDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static String getTempCachePath() {
        return dir("temp");
    }

    public static String getAudioRecordPath() {
        return dir("audio");
    }

    public static String getImageLoaderCachePath() {
        return dir("image");
    }
}
