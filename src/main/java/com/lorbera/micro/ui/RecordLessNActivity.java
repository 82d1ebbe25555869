/*
 * Shows a muted video stream on a TextureView for the shared recording screen. The player is
 * created the first time a texture becomes available and is otherwise reused. Each texture is
 * wrapped in a Surface that this activity owns: it is created on availability and released on
 * destruction. The rendering, error and completion listeners come from the base activity, and
 * prepareAndPlay starts playback.
 */
package com.lorbera.micro.ui;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.aliyun.player.AliPlayerFactory;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.record.R;

public class RecordLessNActivity extends BaseRecordActivity {

    private TextureView mTextureView;
    /**
     * The Surface wrapping the current texture, or null after the texture is destroyed; it is
     * replaced each time a texture becomes available.
     */
    private Surface surface_;

    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            TLog.i(TAG_LOG, "onSurfaceTextureAvailable()");
            // The window flag keeps the screen on while video shows, since a TextureView has no
            // holder to set it on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // A new Surface is built for each texture because the previous one was released when
            // its texture was destroyed.
            surface_ = new Surface(surfaceTexture);
            if(mPlayer == null){
                mPlayer = AliPlayerFactory.createAliPlayer(mContext);
                mPlayer.setSurface(surface_);
                mPlayer.setOnRenderingStartListener(preparedListener);
                mPlayer.setOnErrorListener(errorListener);
                mPlayer.setOnCompletionListener(completedListener);
                mPlayer.setVolume(0);
                // Auto-play is not set on this player; playback is left to prepareAndPlay.
                prepareAndPlay();
            }else{
                mPlayer.setSurface(surface_);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            TLog.i(TAG_LOG, "onSurfaceTextureSizeChanged()");
            if(mPlayer != null){
                mPlayer.redraw();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            TLog.i(TAG_LOG, "onSurfaceTextureDestroyed()");
            // The player is detached first so it stops rendering before the Surface it used is
            // released and cleared.
            mPlayer.setSurface(null);
            if(surface_ != null){
                surface_.release();
                surface_ = null;
            }
            // Returning true tells TextureView to release the SurfaceTexture itself.
            return true;
        }

        // Frame updates need no handling; the player draws straight into the surface.
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_record2;
    }

    @Override
    protected void initPlayerView() {
        targetView = findViewById(R.id.texture_view);

        mTextureView = (TextureView) targetView;
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
    }

}
