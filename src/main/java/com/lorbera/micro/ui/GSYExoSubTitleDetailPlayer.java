/*
 * Plays one video in a GSY subtitle player view with an .srt subtitle track, and lets the user
 * rotate and enter window fullscreen. onCreate configures the player through
 * GSYVideoOptionBuilder, and rotation via OrientationUtils stays off until onPrepared sets isPlay.
 * Pause, resume and release go through getCurPlay, so they reach the fullscreen copy when one
 * exists, and configuration changes are forwarded only while playing and not paused. Back first
 * returns from window fullscreen before leaving the activity.
 */
package com.lorbera.micro.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.google.android.exoplayer2.SeekParameters;
import com.lorbera.micro.record.R;
import com.lorbera.micro.ui.view.GSYExoSubTitleVideoManager;
import com.lorbera.micro.ui.view.GSYExoSubTitleVideoView;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class GSYExoSubTitleDetailPlayer extends AppCompatActivity {

    GSYExoSubTitleVideoView detailPlayer;

    NestedScrollView postDetailNestedScroll;

    RelativeLayout activityDetailPlayer;

    private boolean isPlay;

    private boolean isPause;

    private OrientationUtils orientationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_exo_subtitle_player);

        activityDetailPlayer = findViewById(R.id.activity_detail_player);
        postDetailNestedScroll = findViewById(R.id.post_detail_nested_scroll);
        detailPlayer = findViewById(R.id.detail_player);

        // Title and back button are hidden before the options are built, so the inline player
        // shows neither.
        resolveNormalVideoUI();

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, detailPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        // Extra key-value pairs handed to the player through setMapHeadData.
        Map<String, String> header = new HashMap<>();
        header.put("ee", "33");
        header.put("allowCrossProtocolRedirects", "true");

        // Cover image shown before playback starts, cropped to fill the player.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.dialog_icon);
        // Auto-rotation and forced landscape are off, so orientation follows OrientationUtils and
        // the fullscreen button; the lock button appears in fullscreen, and video is cached while
        // it plays.
        new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(getUrl())
                .setMapHeadData(header)
                .setCacheWithPlay(true)
                .setVideoTitle("测试视频")
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        // Logs the first two callback arguments, which assumes the library passes
                        // at least two.
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(detailPlayer.isRotateWithSystem());
                        // isPlay gates the release in onDestroy and the fullscreen handling in
                        // onConfigurationChanged.
                        isPlay = true;
                        // When the active engine is ExoPlayer-based, seeks snap to the next sync
                        // frame, trading exact position for faster seeking.
                        if (detailPlayer.getGSYVideoManager().getPlayer() instanceof Exo2PlayerManager) {
                            ((Exo2PlayerManager) detailPlayer.getGSYVideoManager().getPlayer()).setSeekParameter(SeekParameters.NEXT_SYNC);
                            Debuger.printfError("***** setSeekParameter **** ");
                        }
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);//当前全屏player
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        // Leaving fullscreen restores portrait orientation.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        // Locking turns rotation off, so turning the device no longer drives
                        // fullscreen through onConfigurationChanged.
                        if (orientationUtils != null) {
                            //配合下方的onConfigurationChanged
                            orientationUtils.setEnable(!lock);
                        }
                    }
                })
                .setGSYVideoProgressListener(new GSYVideoProgressListener() {
                    @Override
                    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                        Debuger.printfLog(" progress " + progress + " secProgress " + secProgress + " currentPosition " + currentPosition + " duration " + duration);
                    }
                })
                .build(detailPlayer);


        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Orientation is switched first, then the fullscreen player is created.
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                detailPlayer.startWindowFullscreen(GSYExoSubTitleDetailPlayer.this, true, true);
            }
        });

        // Subtitles are loaded from a remote .srt file after the options are built.
        detailPlayer.setSubTitle("https://storage.example/document/1672741829219/zimu_1672741828818.srt");

    }

    @Override
    public void onBackPressed() {

        // Orientation is reset before the fullscreen check, so a back press in fullscreen both
        // rotates back and exits fullscreen; the activity closes only when no fullscreen was open.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        //先返回正常状态
        if (GSYExoSubTitleVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Pausing targets the fullscreen player when present; isPause is set afterwards so that
        // configuration changes are ignored while in the background.
        getCurPlay().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        // Resumes whichever player getCurPlay returns, then clears isPause so rotation handling
        // works again.
        getCurPlay().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release runs only if playback was ever prepared; the orientation listener is released
        // either way.
        if (isPlay) {
            getCurPlay().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Forwarded with both bars hidden so that a rotation enters or leaves fullscreen.
            detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }


    private void resolveNormalVideoUI() {
        //隐藏标题和返回按钮
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getBackButton().setVisibility(View.GONE);
    }

    private GSYVideoPlayer getCurPlay() {
        // The fullscreen copy, when it exists, is the one playing, so callers act on it instead of
        // the inline view.
        if (detailPlayer.getFullWindowPlayer() != null) {
            return detailPlayer.getFullWindowPlayer();
        }
        return detailPlayer;
    }


    private void player(String value) {
    }

    private String getUrl() {
        // Constant play URL passed to setUrl in onCreate.
        return "https://nls-doc.oss-cn-shanghai.aliyuncs.com/video.mp4";
    }


}
