/*
 * Robolectric tests for the pickup screens. Each test drives a real activity against canned
 * replies that the ServerRule serves for API paths, then checks both the requests the activity
 * sent and the rows it shows. The first test lists one class application, attaches a picked photo
 * through the activity-result path and expects an update carrying an uploaded photo URL. The
 * second checks that completed records are requested ten per page and that scrolling past the end
 * fetches page two and appends it. Each reply is registered before the action that sends its
 * request.
 */
package com.torsarex.smartcampus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.stub.server.StubServer;
import com.torsarex.smartcampus.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PickupActivityTest {
    /**
     * JUnit creates a new instance for every test, so each test gets its own rule with its own
     * stub server, base URL and reply and await helpers.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Compresses a blank 20x10 ARGB bitmap as a JPEG at quality 90 into the app cache and returns
     * the absolute path, so the picker result points at a real image file. The fixed name means
     * every call overwrites the same file.
     */
    static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Reads the text of the view with the given id inside the bound row at position. It throws
     * ClassCastException if that id is not a TextView.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) TestData.row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheClassApplicationsAndAttachesAPickupPhoto() throws Exception {
        // There is one application with applyState 1. The asserts below expect studentName and
        // relation joined with no separator into the row's name text.
        rule.reply("/teacher/pickup/listApplyFor", TestData.ok("[{\"id\":\"p7\",\"studentName\":\"小明\",\"relation\":\"爸爸\","
                + "\"relayDate\":\"2024-05-01\",\"applyState\":1}]"));
        final PickupHomeActivity activity = Robolectric.buildActivity(PickupHomeActivity.class,
                new Intent().putExtra("clazzId", "c1")).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The list fills asynchronously, so the test waits for the single row before reading it.
        rule.await(() -> list.getAdapter().getItemCount() == 1);
        // The clazzId intent extra is forwarded unchanged as the request's clazzId parameter.
        assertEquals("c1", rule.server.last("/teacher/pickup/listApplyFor").params.get("clazzId"));
        assertTrue(activity.isFromMsg());
        assertEquals("小明爸爸", row(list, 0, R.id.tv_pickup_relation_name));
        // applyState 1 is expected to render as the pending status text.
        assertEquals("待接送", row(list, 0, R.id.tv_pickup_status));

        // Registers the upload stubs the photo needs. The update below expects the resulting URL
        // under the stub server's /uploads/ path.
        TestData.oss(rule);
        rule.reply("/teacher/pickup/updateAgentRelayListById", TestData.ok("null"));
        // addPic(0) picks row 0 as the target of the next picker result, which is why the update
        // carries that row's id, p7.
        activity.addPic(0);
        // Request code 2000 and a select_result string list holding the photo path imitate the
        // image picker's result.
        activity.onActivityResult(2000, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo()))));
        StubServer.Req update = rule.awaitRequest("/teacher/pickup/updateAgentRelayListById");
        assertEquals("p7", update.params.get("id"));
        assertTrue(update.params.get("relayPicEd").startsWith(rule.baseUrl + "/uploads/"));
        // Once the update reply arrives, the same row switches to the completed status text.
        rule.await(() -> "已完成".equals(row(list, 0, R.id.tv_pickup_status)));
    }

    @Test
    public void recordsArePagedByTheTotalForTheSavedClass() {
        // Builds a full first page of ten records, r0 to r9, comma-separated, each with applyState
        // 2.
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"r").append(i).append("\",\"applyState\":2}");
        }
        // total 12 with ten rows shown means one more page of two rows remains.
        rule.reply("/teacher/pickup/listCompleteRecord", TestData.ok("{\"total\":12,\"datas\":[" + page + "]}"));
        PickupRecordActivity activity = Robolectric.buildActivity(PickupRecordActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        rule.await(() -> list.getAdapter().getItemCount() == 10);
        StubServer.Req first = rule.server.last("/teacher/pickup/listCompleteRecord");
        // Paging starts at page 1 with count 10.
        assertEquals("1", first.params.get("page"));
        assertEquals("10", first.params.get("count"));

        // 10 of 12 shown: scrolling to the end asks for page 2, whose rows are appended
        rule.reply("/teacher/pickup/listCompleteRecord", TestData.ok("{\"total\":12,\"datas\":[{\"id\":\"r10\"},{\"id\":\"r11\"}]}"));
        // The list is measured and laid out first because scrollBy moves only a laid-out list and
        // must reach the last item to trigger loading.
        list.measure(0, 0);
        list.layout(0, 0, 480, 300);
        list.scrollBy(0, 100000);
        // Page two's rows are appended rather than replacing page one, so the count becomes 10 + 2
        // = 12.
        rule.await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("2", rule.server.last("/teacher/pickup/listCompleteRecord").params.get("page"));
    }
}
