/*
 * Wraps GSYVideoPlayer so the clip page deals with one callback interface and two calls.
 * setCallback routes the prepared, progress and completion events to OnVideoPlayerCallback, and
 * pause and play drive playback.
 */
package com.lorbera.micro.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * 剪辑页的播放器：把准备完成（总时长 ms）、播放进度和播放完成交给页面的回调
 */
public class VideoClipPlayer extends GSYVideoPlayer {

    public VideoClipPlayer(Context context) {
        super(context);
    }

    public VideoClipPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * callback is used inside every event without a null check, so it must not be null.
     */
    public void setCallback(final OnVideoPlayerCallback callback) {
        // Each of the two setters replaces the listener set before it, so calling setCallback
        // again drops the previous callback.
        setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                // The total is read from the player when preparation finishes; it is not taken
                // from the event's arguments.
                callback.onPrepared(getDuration());
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                callback.onAutoComplete();
            }
        });
        setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                callback.onProgress(progress, secProgress, currentPosition, duration);
            }
        });
    }

    public void pause() {
        onVideoPause();
    }

    /**
     * 暂停中则继续播放，否则从头开始播放
     */
    public void play() {
        // Only this one state resumes; every other state, playing included, goes through
        // startPlayLogic.
        if (getCurrentState() == 5) {
            onVideoResume(false);
        } else {
            startPlayLogic();
        }
    }

    public interface OnVideoPlayerCallback {
        void onPrepared(int totalTime);

        void onProgress(int progress, int secProgress, int currentPosition, int total);

        void onAutoComplete();
    }
}
