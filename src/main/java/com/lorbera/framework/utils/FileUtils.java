/*
 * Deletes a file or a whole directory tree depth first, writes a Bitmap to a JPEG file, turns a
 * picked Uri into a path through NativeWebView.FileUtils, and formats a byte count given as text
 * through CommonUtils.size.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lorbera.framework.ui.widgets.NativeWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 删除文件或整个目录
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles may return null, for example on an I/O error; the children are then
            // skipped, and deleting the directory below fails if it is not empty.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // Runs after the children are gone so a directory is empty when it is deleted; the boolean
        // result is ignored.
        file.delete();
    }

    /**
     * 以 JPEG 存到 dir/fileName，返回文件路径；失败返回 null
     */
    public static String saveBitmap(String dir, String fileName, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
            // below throws and the method returns null.
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100; if compress reports failure, null is returned instead of a path.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 选择结果 Uri 转成本地路径
     */
    public static String getPath(Context context, Uri uri) {
        return NativeWebView.FileUtils.getPath(context, uri);
    }

    /**
     * 字节数（文本）转成可读大小，如 "1536" 得到 "1.5K"
     */
    public static String getFileSizeStr(String size) {
        try {
            return CommonUtils.size(Long.parseLong(size.trim()));
        } catch (Exception e) {
            // Any failure, including null or non-numeric text, returns the input unchanged, or an
            // empty string for null; e.g. "abc" gives "abc".
            return size == null ? "" : size;
        }
    }
}
