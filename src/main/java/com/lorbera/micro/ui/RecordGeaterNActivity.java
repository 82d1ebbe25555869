/*
 * Shows a muted, auto-starting video stream on a SurfaceView for the shared recording screen, with
 * a subtitle view added to a linear container. The player is created only when the surface first
 * appears, then prepared and played through prepareAndPlay from the base class. Later surfaces
 * only reattach the existing player. The rendering, error and completion listeners come from the
 * base activity, so that class handles the playback events.
 */
package com.lorbera.micro.ui;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.aliyun.player.AliPlayerFactory;
import com.aliyun.subtitle.SubtitleView;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.record.R;

public class RecordGeaterNActivity extends BaseRecordActivity {



    SurfaceView mSurfaceView;

    private SubtitleView subtitleView;

    /**
     * Creating the player here rather than in initPlayerView ensures it has a live display before
     * prepareAndPlay runs.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            surfaceHolder.setKeepScreenOn(true);
            // A player that already exists is reused and only pointed at the new holder, so
            // playback state survives a surface being recreated.
            if (mPlayer == null) {
                mPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
                mPlayer.setDisplay(mSurfaceView.getHolder());
                mPlayer.setOnRenderingStartListener(preparedListener);
                mPlayer.setOnErrorListener(errorListener);
                mPlayer.setOnCompletionListener(completedListener);
                // Volume 0 keeps the stream silent, and auto-play starts it as soon as preparation
                // finishes.
                mPlayer.setVolume(0);
                mPlayer.setAutoPlay(true);
                prepareAndPlay();
            } else {
                mPlayer.setDisplay(mSurfaceView.getHolder());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            TLog.d(TAG_LOG, "onSurfaceChanged is valid ? " + surfaceHolder.getSurface().isValid());
            if (mPlayer != null) {
                // The player is told the surface changed before the redraw, so the current frame
                // is drawn at the new size.
                mPlayer.surfaceChanged();
                mPlayer.redraw();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            TLog.d(TAG_LOG, "onSurfaceDestroy.");
            // Detaching the display keeps the player from drawing into a surface that is going
            // away; the next surfaceCreated attaches it again.
            mPlayer.setDisplay(null);
        }
    };



    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_record1;
    }


    @Override
    protected void initPlayerView() {
        // targetView is the base class's handle on the rendering view, set here before the
        // callback is registered.
        targetView = findViewById(R.id.surfaceView);
        mSurfaceView = (SurfaceView) targetView;
        mSurfaceView.getHolder().addCallback(surfaceCallback);

        // 附加上字幕组件
        subtitleView = new SubtitleView(getContext());
        ((LinearLayout)$(R.id.linear)).addView(subtitleView);
    }

}
