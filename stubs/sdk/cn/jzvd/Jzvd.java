/*
 * Unlike the library, starting a video here creates no media engine and never reads url, so
 * "playing" and "paused" are only values of state that swap the button glyph and hide the poster.
 * CURRENT_JZVD is the one view that the static calls and JzvdStd's activity hooks act on.
 */
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the Jiaozi video player view (Jzvd). Nothing is decoded: the view shows its poster,
 * a play/pause button and a fullscreen button, and keeps the player's state (5 playing, 6 paused)
 * and screen (0 normal, 1 fullscreen). Fullscreen moves the view into the activity's window
 * content in landscape, as the real player does. Only one player is current at a time.
 */
public class Jzvd extends FrameLayout {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PLAYING = 5;
    private static final int STATE_PAUSE = 6;
    private static final int SCREEN_NORMAL = 0;
    private static final int SCREEN_FULLSCREEN = 1;

    public static Jzvd CURRENT_JZVD;
    public static long lastAutoFullscreenTime;

    public int state = STATE_NORMAL;
    public int screen = SCREEN_NORMAL;
    public ImageView posterImageView;
    public ImageView fullscreenButton;
    protected TextView startButton;
    protected String url;
    private OnScreenChangedListener onScreenChangedListener;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public interface OnScreenChangedListener {
        void screenChangedByUser();
    }

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        posterImageView = new ImageView(context);
        posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(posterImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new TextView(context);
        startButton.setTextColor(Color.WHITE);
        startButton.setTextSize(28);
        startButton.setText("▶");
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PLAYING) {
                    changeState(STATE_PAUSE);
                } else if (state == STATE_PAUSE) {
                    changeState(STATE_PLAYING);
                } else {
                    startVideo();
                }
            }
        });
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screen == SCREEN_FULLSCREEN) {
                    gotoNormalScreen();
                } else {
                    gotoFullscreen(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                if (onScreenChangedListener != null) {
                    onScreenChangedListener.screenChangedByUser();
                }
            }
        });
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setOnScreenChangedListener(OnScreenChangedListener listener) {
        onScreenChangedListener = listener;
    }

    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        changeState(STATE_PLAYING);
    }

    public void autoFullscreen(float x) {
        if (state == STATE_PLAYING && screen != SCREEN_FULLSCREEN) {
            gotoFullscreen(x > 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    public void autoQuitFullscreen() {
        if (screen == SCREEN_FULLSCREEN) {
            gotoNormalScreen();
        }
    }

    public static boolean backPress() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.screen == SCREEN_FULLSCREEN) {
            CURRENT_JZVD.gotoNormalScreen();
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
        }
    }

    protected void changeState(int newState) {
        state = newState;
        startButton.setText(newState == STATE_PLAYING ? "❚❚" : "▶");
        posterImageView.setVisibility(newState == STATE_NORMAL ? VISIBLE : INVISIBLE);
    }

    private void reset() {
        autoQuitFullscreen();
        changeState(STATE_NORMAL);
    }

    /**
     * Unlike the library, entering fullscreen here leaves the status and navigation bars showing.
     */
    private void gotoFullscreen(int orientation) {
        Activity activity = activity();
        if (activity == null || getParent() == null) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.setRequestedOrientation(orientation);
        screen = SCREEN_FULLSCREEN;
    }

    private void gotoNormalScreen() {
        Activity activity = activity();
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        screen = SCREEN_NORMAL;
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }
}
