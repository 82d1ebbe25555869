/*
 * Player screen that renders into a TextureView. When the texture becomes available, it wraps the
 * texture in a Surface, then either creates, wires and starts the player on first use or hands the
 * new Surface to the existing player. On destruction it detaches the player before releasing its
 * own Surface, and the same player is reused for a later texture.
 */
package com.torsarex.smartcampus.ui.activity.lookme;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.aliyun.player.AliPlayerFactory;
import com.torsarex.smartcampus.R;

/**
 * Android 7.0 以下：直播画面放在 TextureView 里
 */
public class LookmeDetailLessNActivity extends BaseLookmeDetailActivity {

    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        // Holds the Surface built from the current texture, so it can be released when that
        // texture is destroyed.
        private Surface mSurface;

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // The keep-screen-on flag is set on the whole window here, not on a single view.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Surface surface = mSurface = new Surface(surfaceTexture);
            if (mPlayer == null) {
                mPlayer = AliPlayerFactory.createAliPlayer(mContext);
                mPlayer.setSurface(surface);
                mPlayer.setOnRenderingStartListener(preparedListener);
                mPlayer.setOnErrorListener(errorListener);
                mPlayer.setOnCompletionListener(completedListener);
                mPlayer.setAutoPlay(true);
                prepareAndPlay();
            } else {
                mPlayer.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            if (mPlayer != null) {
                mPlayer.redraw();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (mPlayer != null) {
                // The player is detached first so it stops drawing into the Surface before that
                // Surface is released.
                mPlayer.setSurface(null);
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself, since nothing
            // here keeps using it.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_detail_texture;
    }

    @Override
    protected void initPlayerView() {
        ((TextureView) targetView).setSurfaceTextureListener(mSurfaceTextureListener);
    }
}
