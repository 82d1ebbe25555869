/*
 * Each call moves state at once and posts the new state to the state listener on the main thread.
 * The completion listener is stored but never called. Volume and surface are only kept, and the
 * holder serves snapshot only for its size.
 */
package com.aliyun.player;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;

/**
 * Stand-in for the Aliyun player (AliPlayer). The native decoder does not run here: the player
 * keeps its state (prepared, started, paused, stopped) and reports it to its listeners on the main
 * thread as the real one does, but decodes and draws nothing. A snapshot is therefore a black
 * frame of the display's size.
 */
public class AliPlayer implements IPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStateChangedListener stateListener;
    private OnRenderingStartListener renderingStartListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnSnapShotListener snapShotListener;
    private UrlSource source;
    private SurfaceHolder holder;
    private Surface surface;
    private boolean autoPlay;
    private boolean rendered;
    private float volume = 1;
    private int state = idle;

    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        stateListener = l;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener l) {
        renderingStartListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnSnapShotListener(OnSnapShotListener l) {
        snapShotListener = l;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDataSource(UrlSource source) {
        this.source = source;
    }

    public void prepare() {
        // A missing source or an empty URI is the only error this stub reports: the state becomes
        // error, then code 1 is posted.
        if (source == null || TextUtils.isEmpty(source.getUri())) {
            changeState(error);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(new ErrorInfo(1, "播放地址为空"));
                    }
                }
            });
            return;
        }
        rendered = false;
        changeState(prepared);
        if (autoPlay) {
            start();
        }
    }

    public void start() {
        if (state != prepared && state != paused) {
            return;
        }
        changeState(started);
        if (!rendered) {
            rendered = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (renderingStartListener != null) {
                        renderingStartListener.onRenderingStart();
                    }
                }
            });
        }
    }

    public void pause() {
        if (state == started) {
            changeState(paused);
        }
    }

    public void stop() {
        changeState(stopped);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        stateListener = null;
        renderingStartListener = null;
        completionListener = null;
        errorListener = null;
        snapShotListener = null;
        holder = null;
        surface = null;
    }

    /** Nothing is drawn, so a changed surface needs no work. */
    public void surfaceChanged() {
    }

    /** Nothing is drawn, so there is no frame to draw again. */
    public void redraw() {
    }

    public void snapshot() {
        Rect frame = holder != null ? holder.getSurfaceFrame() : null;
        // With no holder, or with an empty frame, the bitmap falls back to 640 by 360.
        final int w = frame != null && frame.width() > 0 ? frame.width() : 640;
        final int h = frame != null && frame.height() > 0 ? frame.height() : 360;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (snapShotListener != null) {
                    snapShotListener.onSnapShot(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), w, h);
                }
            }
        });
    }

    private void changeState(final int newState) {
        state = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChanged(newState);
                }
            }
        });
    }
}
