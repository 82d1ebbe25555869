/*
 * Takes a frame from a local or http video with MediaMetadataRetriever and can shrink it to a
 * thumbnail of the given size; any failure yields null.
 */
package com.lorbera.framework.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

/**
 * 视频缩略图
 */
public class Utils {

    /**
     * 取视频第一帧，缩放到 width x height
     */
    public static Bitmap createVideoThumbnail(String filePath, int width, int height) {
        Bitmap bitmap = getVideoThumb2(filePath);
        if (bitmap != null) {
            // OPTIONS_RECYCLE_INPUT recycles the full-size frame once the thumbnail exists, so
            // only the returned bitmap is usable.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * 取视频第一帧；本地路径或网络地址都可以，失败返回 null
     */
    public static Bitmap getVideoThumb2(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Paths starting with "http" use the overload that takes request headers, here an
            // empty map, which accepts network URLs; anything else is treated as a local path.
            if (filePath.startsWith("http")) {
                retriever.setDataSource(filePath, new java.util.HashMap<String, String>());
            } else {
                retriever.setDataSource(filePath);
            }
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // The retriever is released on every path, including after a failure.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
