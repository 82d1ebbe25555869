/*
 * A click on the speed button changes only the speed field and its label. No playback rate is
 * applied anywhere in this stub.
 */
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the standard Jiaozi player view (JzvdStd): the base player plus a title, a
 * playback-speed button (when enabled) and pausing/resuming the current player with the activity.
 */
public class JzvdStd extends Jzvd {
    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f, 0.75f};
    private static boolean pausedByActivity;

    private TextView titleTextView;
    protected TextView speedButton;
    protected float speed = 1f;
    private int speedIndex;

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        speedButton = new TextView(context);
        speedButton.setTextColor(Color.WHITE);
        speedButton.setText("1.0X");
        speedButton.setVisibility(GONE);
        speedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speedIndex = (speedIndex + 1) % SPEEDS.length;
                speed = SPEEDS[speedIndex];
                speedButton.setText(speed + "X");
            }
        });
        addView(speedButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setUp(String url, String title, int screen) {
        this.url = url;
        this.screen = screen;
        titleTextView.setText(title);
    }

    public void setSpeedControlEnable(Context context, boolean enable) {
        speedButton.setVisibility(enable ? VISIBLE : GONE);
    }

    public static void goOnPlayOnPause() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == 5) {
            CURRENT_JZVD.changeState(6);
            pausedByActivity = true;
        }
    }

    public static void goOnPlayOnResume() {
        if (CURRENT_JZVD != null && pausedByActivity && CURRENT_JZVD.state == 6) {
            CURRENT_JZVD.changeState(5);
        }
        pausedByActivity = false;
    }
}
