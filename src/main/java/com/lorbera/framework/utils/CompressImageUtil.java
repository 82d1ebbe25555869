/*
 * Decodes an image file at a power-of-two sample size that brings its longer side to 1280 pixels
 * or below, turns it upright from its EXIF orientation, and writes it as a JPEG into the temp
 * cache directory under a new timestamped name. The list variant loops over the single-file path.
 * The async variants run that work on a new thread per call, then post the result to the main
 * thread, where null means onFailure and anything else means onSuccess.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.lorbera.framework.config.BaseAppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：长边不超过 1280 像素，按拍摄方向转正，JPEG 质量 80，存到临时目录
 */
public class CompressImageUtil {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    /**
     * Bound to the main looper, so every callback runs on the UI thread no matter which worker
     * thread produced the result.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 结果回调，在主线程调用
     */
    public interface Callback {
        void onSuccess(Object data);

        void onFailure();
    }

    /**
     * 压缩一张图片，失败返回 null
     */
    public static File compressImage(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass reads the size without allocating pixels.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // For 4000x3000, the checks go 4000 > 1280, then 2000 > 1280, then 1000, so sample is 4
        // and the decode is about 1000x750. An unreadable file reports no size above 1280, keeps
        // sample 1, and then fails the full decode below.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        int degree = getDegree(file.getAbsolutePath());
        if (degree != 0) {
            bitmap = rotate(bitmap, degree);
        }
        return save(bitmap, "compress_" + System.currentTimeMillis() + "_" + file.getName());
    }

    /**
     * 逐张压缩，压缩失败的图片不在结果里
     */
    public static List<File> compressImageList(Context context, List<String> paths) {
        List<File> files = new ArrayList<File>();
        // paths must be non-null. Order is kept and failed files are dropped, so positions in the
        // result may not match the input.
        for (String path : paths) {
            File file = compressImage(context, new File(path));
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * 子线程压缩，成功回调 File
     */
    public static void compressImageAsync(final Context context, final String path, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(callback, compressImage(context, new File(path)));
            }
        }).start();
    }

    /**
     * 子线程压缩，成功回调 List&lt;File&gt;
     */
    public static void compressImageListAsync(final Context context, final List<String> paths, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is never null, so this path always reports onSuccess, even when every
                // image failed and the list is empty.
                deliver(callback, compressImageList(context, paths));
            }
        }).start();
    }

    /**
     * 读取 EXIF 里的旋转角度：0、90、180 或 270
     */
    public static int getDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flip and transpose orientations, and unset tags, count as no rotation.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 子线程把图片旋转 degree 度另存，成功回调新 File
     */
    public static void rotateBitmapInSubThread(final File file, final int degree, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoded at full size with no sampling.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                File result = null;
                if (bitmap != null) {
                    result = save(rotate(bitmap, degree), "rotate_" + System.currentTimeMillis() + "_" + file.getName());
                }
                deliver(callback, result);
            }
        }).start();
    }

    /**
     * callback must be non-null; the result is checked on the main thread.
     */
    private static void deliver(final Callback callback, final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new filtered bitmap; width and height swap for 90 and 270 degrees.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static File save(Bitmap bitmap, String name) {
        File dir = new File(BaseAppConstants.getTempCachePath());
        dir.mkdirs();
        // The extension check turns a name like a.png into a.png.jpg, so every saved file ends in
        // a JPEG extension.
        if (!name.toLowerCase().endsWith(".jpg") && !name.toLowerCase().endsWith(".jpeg")) {
            name = name + ".jpg";
        }
        File out = new File(dir, name);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            stream.flush();
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, and close errors are ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
