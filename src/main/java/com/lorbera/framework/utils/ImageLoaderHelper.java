/*
 * Loads remote or local images into an ImageView with Glide, tied to the given context.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 图片加载（Glide）
 */
public class ImageLoaderHelper {

    public static void displayImage(Context context, String url, ImageView imageView) {
        displayImage(context, url, imageView, 0);
    }

    /**
     * defaultRes 为 0 时不设占位图
     */
    public static void displayImage(Context context, String url, ImageView imageView, int defaultRes) {
        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        // Placeholder and error drawables are set together, so a failed load shows the same
        // resource as a pending one.
        if (defaultRes != 0) {
            builder = builder.placeholder(defaultRes).error(defaultRes);
        }
        builder.into(imageView);
    }

    public static void displayLocalImage(Context context, String path, ImageView imageView) {
        // A null path hands Glide a null model instead of building a File, so no
        // NullPointerException is thrown here.
        Glide.with(context).load(path == null ? null : new File(path)).into(imageView);
    }
}
