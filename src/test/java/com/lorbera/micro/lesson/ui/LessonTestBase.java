/*
 * Tests for the lesson screens start from this base. The server rule answers each request path
 * with a canned body, and the helpers wrap a bare result in the success envelope. Each test queues
 * its replies before starting an activity, reads back what the screen sent, and lays lists out so
 * their rows exist to click or read. After that it reads or sets the text of views by id.
 */
package com.lorbera.micro.lesson.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ServerRule;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Starts screens against the server stand-in and reads their lists. */
abstract class LessonTestBase {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Wraps the result in the code 1000 envelope, so result must already be JSON text: an array,
     * an object, or the literal null.
     */
    void reply(String path, String result) {
        rule.reply(path, "{\"code\":1000,\"info\":\"ok\",\"result\":" + result + "}");
    }

    /**
     * Blocks until a request on the path is recorded, then returns one of its parameters as a
     * string.
     */
    String sent(String path, String key) {
        return rule.awaitRequest(path).params.get(key);
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Lays the list out on a phone-sized area and returns the row at the position. */
    static View row(RecyclerView rv, int position) {
        // Pending main-looper work runs first, so adapter updates posted by replies are applied
        // before layout; findViewHolderForAdapterPosition returns null for a row that was never
        // laid out.
        ShadowLooper.idleMainLooper();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
