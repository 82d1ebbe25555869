/*
 * Robolectric test that opens the subtitle detail player screen and drives its video view through
 * starting playback, entering fullscreen and pressing back. It then builds the subtitle edit
 * screen on its own and checks that its content view exists.
 */
package com.lorbera.micro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.lorbera.micro.record.R;
import com.lorbera.micro.ui.view.GSYExoSubTitleVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SubtitlePlayerTest {

    /** The subtitle player plays its video, goes fullscreen and back returns from fullscreen first; the edit screen opens. */
    @Test
    public void subtitleScreensOpen() {
        GSYExoSubTitleDetailPlayer activity = Robolectric.buildActivity(GSYExoSubTitleDetailPlayer.class).setup().get();
        GSYExoSubTitleVideoView player = activity.findViewById(R.id.detail_player);
        assertEquals(View.GONE, player.getTitleTextView().getVisibility());
        player.startPlayLogic();
        // Runs the main-thread tasks posted by startPlayLogic, so the state check below sees the
        // state reached after starting and not the state before it.
        ShadowLooper.idleMainLooper();
        assertEquals(2, player.getCurrentState());

        player.getFullscreenButton().performClick();
        assertNotNull(player.getFullWindowPlayer());
        // While fullscreen is open, the first back press has to remove the fullscreen player and
        // leave the activity running; both of the next two assertions depend on that.
        activity.onBackPressed();
        assertNull(player.getFullWindowPlayer());
        assertFalse(activity.isFinishing());

        assertNotNull(Robolectric.buildActivity(SubtitleEditActivity.class).setup().get().findViewById(android.R.id.content));
    }
}
