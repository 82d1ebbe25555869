/*
 * Keeps one MediaPlayer and its listener in a lazily created singleton; playSound releases any
 * current player, then prepares the new one asynchronously and starts it once it is ready. Each
 * callback first checks that its player is still the current one, so events from a replaced player
 * are ignored. Every end path, whether completion, error, setup failure or release, goes through
 * finish, which clears both fields before releasing and calls onEnd once.
 */
package com.lorbera.framework.utils;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * 播放语音：同一时间只播一段，新的开始前旧的结束
 */
public class MediaPlayerHelper {
    private static MediaPlayerHelper instance;
    private MediaPlayer mediaPlayer;
    private MediaPlayerListener listener;

    /**
     * onEnd 的参数为 true 表示播放到了结尾，false 表示被停止或播放失败
     */
    public interface MediaPlayerListener {
        void onStart();

        void onEnd(boolean completed);
    }

    public static synchronized MediaPlayerHelper getInstance() {
        if (instance == null) {
            instance = new MediaPlayerHelper();
        }
        return instance;
    }

    public void playSound(String path, MediaPlayerListener playerListener) {
        // Ends the previous playback first, so its listener gets onEnd(false) before the new
        // listener is stored.
        release();
        listener = playerListener;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A player that has been replaced since prepareAsync is not started.
                if (mp != mediaPlayer) {
                    return;
                }
                mp.start();
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    finish(true);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    finish(false);
                }
                // Returning true marks the error as handled, so the completion listener is not
                // called as well.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            finish(false);
        }
    }

    /**
     * 停止并释放当前播放
     */
    public void release() {
        if (mediaPlayer != null) {
            finish(false);
        }
    }

    private void finish(boolean completed) {
        MediaPlayer player = mediaPlayer;
        MediaPlayerListener oldListener = listener;
        // The fields are cleared before release and onEnd, so a playSound started from inside
        // onEnd is not wiped out afterwards.
        mediaPlayer = null;
        listener = null;
        if (player != null) {
            try {
                player.release();
            } catch (Exception ignored) {
            }
        }
        if (oldListener != null) {
            oldListener.onEnd(completed);
        }
    }
}
