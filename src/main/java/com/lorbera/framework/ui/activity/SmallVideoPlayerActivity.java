/*
 * Plays a single video with a cover image shown until playback is ready. startActivity puts a
 * video path and a cover path into the intent, and getBundleExtras reads them back.
 * initViewsAndEvents puts the cover over a VideoView that has a MediaController, and hides the
 * cover once the player is prepared.
 */
package com.lorbera.framework.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;

/**
 * 小视频播放：extra "videoPath" 为本地路径或网络地址，"imagePath" 为封面（开始播放后隐藏）
 */
public class SmallVideoPlayerActivity extends BaseActivity {
    private String videoPath;
    private String imagePath;

    public static void startActivity(Context context, String videoPath, String imagePath) {
        Intent intent = new Intent(context, SmallVideoPlayerActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("imagePath", imagePath);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_framework_small_video_player;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        videoPath = extras.getString("videoPath");
        imagePath = extras.getString("imagePath");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("视频播放");
        final ImageView cover = $(R.id.iv_small_video_cover);
        VideoView videoView = $(R.id.small_video_view);
        // A null or empty cover path skips image loading, and the cover view keeps whatever the
        // layout gives it.
        if (imagePath != null && imagePath.length() > 0) {
            ImageLoaderHelper.displayImage(mContext, imagePath, cover);
        }
        videoView.setMediaController(new MediaController(this));
        // onPrepared fires only once the media is ready, so the cover stays up while a network
        // video buffers.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                cover.setVisibility(View.GONE);
            }
        });
        // With no video path nothing is played and the cover is never hidden.
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            // Calling start before preparation is allowed: VideoView starts playback once the
            // media is prepared.
            videoView.start();
        }
    }
}
