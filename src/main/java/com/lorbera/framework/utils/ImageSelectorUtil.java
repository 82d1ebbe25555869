/*
 * Starts the system content pickers and the crop activity with startActivityForResult, each under
 * its own request code, so the calling activity's onActivityResult tells the results apart by
 * code. crop returns the output file path right away, before the crop runs, and the caller reads
 * that file once the result arrives. Both Uri-to-path methods pass straight through to
 * NativeWebView.FileUtils.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.ui.widgets.NativeWebView;

import java.io.File;

/**
 * 系统选择器：选本地视频（请求码 1114）、选本地文件（1115）、裁剪图片（1113），以及 Uri 转路径
 */
public class ImageSelectorUtil {
    /**
     * These codes are private, so callers compare the literal values in onActivityResult.
     */
    private static final int REQUEST_CODE_CROP = 1113;
    private static final int REQUEST_CODE_LOCAL_VIDEO = 1114;
    private static final int REQUEST_CODE_LOCAL_FILE = 1115;

    public static void getLocalVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // CATEGORY_OPENABLE limits the choices to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_CODE_LOCAL_VIDEO);
    }

    public static void getLocalFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_CODE_LOCAL_FILE);
    }

    /**
     * 打开系统裁剪（1:1），返回裁剪结果将写入的文件路径
     */
    public static String crop(Activity activity, Uri uri) {
        File dir = new File(BaseAppConstants.getTempCachePath());
        dir.mkdirs();
        // The timestamp in the name gives each crop its own file in the temp cache directory.
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Asks for a 1:1 crop scaled to 300x300; return-data false asks the crop activity to write
        // the image to the output Uri instead of returning it inside the result Intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("output", Uri.fromFile(out));
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        return out.getAbsolutePath();
    }

    public static String getPath(Context context, Uri uri) {
        return NativeWebView.FileUtils.getPath(context, uri);
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        return NativeWebView.FileUtils.getPath(context, uri);
    }
}
