/*
 * Loads a GIF resource through Glide into an ImageView, sets how many times it loops and calls the
 * listener when the animation ends.
 */
package com.lorbera.micro.lesson.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 把 gif 资源按给定次数播放，播完回调一次
 */
public class GifLoadOneTimeGif {

    public interface GifListener {
        void gifPlayComplete();
    }

    public static void loadOneTimeGif(Context context, int resId, ImageView imageView, final int loopCount, final GifListener listener) {
        Glide.with(context).asGif().load(resId).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure in its usual way; the listener is
                // never called for a failed load.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // The count is set here, before the drawable is put into the view, so it applies
                // from the first play. Its values follow GifDrawable.setLoopCount.
                resource.setLoopCount(loopCount);
                resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        if (listener != null) {
                            listener.gifPlayComplete();
                        }
                    }
                });
                // Returning false lets Glide go on to put the drawable into the ImageView and
                // start it.
                return false;
            }
        }).into(imageView);
    }
}
