/*
 * Loads the URL as a Glide bitmap and inserts it into MediaStore; a null or throwing insert and a
 * failed load report two different failure messages.
 */
package me.iwf.photopicker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Stand-in for PhotoPicker's FileUtils: fetches an image with Glide and saves it to the system
 * photo album, reporting the saved image's address or the failure.
 */
public class FileUtils {
    public interface Callback {
        void onSuccess(String path);

        void onFailure(String message);
    }

    public static void downloadBitmap(final Context context, String url, final Callback callback) {
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                String saved = null;
                try {
                    saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                            "IMG_" + System.currentTimeMillis(), null);
                } catch (Exception e) {
                    // falls through to the failure report
                }
                if (saved != null) {
                    callback.onSuccess(saved);
                } else {
                    callback.onFailure("保存图片失败");
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.onFailure("图片下载失败");
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
