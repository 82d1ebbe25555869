package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * Stand-in for GSYVideoPlayer's shared video manager: holds the one player core and the player
 * view currently driving it.
 */
public class GSYVideoManager {
    private static GSYVideoManager instance;
    private final Exo2PlayerManager player = new Exo2PlayerManager();
    private GSYVideoPlayer listener;

    protected GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    public Exo2PlayerManager getPlayer() {
        return player;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public GSYVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYVideoPlayer view) {
        listener = view;
    }

    /** Closes the fullscreen player if one is showing; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        GSYVideoPlayer current = instance().listener;
        return current != null && current.backFromFull();
    }

    public static void onPause() {
        if (instance().listener != null) {
            instance().listener.onVideoPause();
        }
    }

    public static void releaseAllVideos() {
        if (instance().listener != null) {
            instance().listener.release();
        }
    }
}
