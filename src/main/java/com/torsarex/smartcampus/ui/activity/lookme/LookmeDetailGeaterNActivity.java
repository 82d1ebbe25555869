/*
 * Player screen that renders into a SurfaceView. The player is created the first time the surface
 * exists, bound to its holder, wired to the base class's listeners and started with
 * prepareAndPlay. Later surface creations only rebind the display, and destruction only detaches
 * it, so one player object is reused across surface changes.
 */
package com.torsarex.smartcampus.ui.activity.lookme;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aliyun.player.AliPlayerFactory;
import com.torsarex.smartcampus.R;

/**
 * Android 7.0 及以上：直播画面放在 SurfaceView 里
 */
public class LookmeDetailGeaterNActivity extends BaseLookmeDetailActivity {

    private SurfaceView mSurfaceView;

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // Keeps the screen on while this surface is shown.
            surfaceHolder.setKeepScreenOn(true);
            if (mPlayer == null) {
                mPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
                mPlayer.setDisplay(mSurfaceView.getHolder());
                mPlayer.setOnRenderingStartListener(preparedListener);
                mPlayer.setOnErrorListener(errorListener);
                mPlayer.setOnCompletionListener(completedListener);
                // Auto-play is set before prepareAndPlay, so playback starts when preparation
                // finishes, with no separate start call.
                mPlayer.setAutoPlay(true);
                prepareAndPlay();
            } else {
                mPlayer.setDisplay(mSurfaceView.getHolder());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            if (mPlayer != null) {
                // surfaceChanged followed by redraw lets the player adapt to the new surface size
                // and repaint the current frame.
                mPlayer.surfaceChanged();
                mPlayer.redraw();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (mPlayer != null) {
                // Only the display is detached; the player is kept and gets the new holder in
                // surfaceCreated when a surface appears again.
                mPlayer.setDisplay(null);
            }
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_detail_surface;
    }

    @Override
    protected void initPlayerView() {
        // The cast means the layout from getContentViewLayoutID must supply a SurfaceView as
        // targetView.
        mSurfaceView = (SurfaceView) targetView;
        mSurfaceView.getHolder().addCallback(surfaceCallback);
    }
}
