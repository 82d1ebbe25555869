/*
 * Starts VideoPlayActivity through its own static starter with a video URL and a cover URL. It
 * then checks that the TryToSeeVideo player is in state 5, that a click moves its speed label from
 * 1.0X to 1.25X, and that the back button finishes the screen. findText scans only the player's
 * direct children for the label.
 */
package com.lorbera.micro.manager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.micro.lesson.R;
import com.lorbera.micro.lesson.ui.widget.TryToSeeVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /** Opened by its own starter, the video plays and the speed button steps through the speeds. */
    @Test
    public void playsWithSpeedControl() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayActivity.startActivity(launcher, "http://v/1.mp4", "http://v/1.jpg");
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        TryToSeeVideo player = activity.findViewById(R.id.videoplayer);
        assertEquals(5, player.state);
        TextView speed = findText(player, "1.0X");
        assertEquals(View.VISIBLE, speed.getVisibility());
        speed.performClick();
        assertEquals("1.25X", speed.getText().toString());
        activity.findViewById(R.id.iv_title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Only direct children of group are searched; with no match it fails the test, giving the text
     * as the message.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // contentEquals compares against the CharSequence directly, so styled text still
            // matches its plain string.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        throw new AssertionError(text);
    }
}
