package tv.danmaku.ijk.media.exo2;

import android.os.SystemClock;

import com.google.android.exoplayer2.SeekParameters;

/**
 * Stand-in for GSYVideoPlayer's Exo2 player core. No media is decoded: the core keeps the play
 * position, which runs with the clock while playing and moves on seeks, and the seek parameters
 * it was given.
 */
public class Exo2PlayerManager {
    private SeekParameters seekParameters = SeekParameters.DEFAULT;
    private boolean playing;
    private long basePosition;
    private long playingSince;

    public void setSeekParameter(SeekParameters parameters) {
        seekParameters = parameters;
    }

    public void start() {
        if (!playing) {
            playing = true;
            playingSince = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        basePosition = getCurrentPosition();
        playing = false;
    }

    public void seekTo(long position) {
        basePosition = position;
        playingSince = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        return playing ? basePosition + (SystemClock.uptimeMillis() - playingSince) : basePosition;
    }

    public void release() {
        playing = false;
        basePosition = 0;
    }
}
