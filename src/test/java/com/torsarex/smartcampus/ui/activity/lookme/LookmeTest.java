/*
 * Robolectric tests for the camera-viewing screens. Choosing a class opens the camera list. The
 * live screen goes full screen, opens past videos, uploads a cover and saves a watch-time record.
 * A past video opens the video player. Screens are chained by building each next activity from the
 * intent the previous one started. The watch-time test follows one record from the live screen's
 * exit, where it is saved in AppPreferences, to LookmeHelper, which sends it.
 */
package com.torsarex.smartcampus.ui.activity.lookme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.stub.server.StubServer;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.ClazzModel;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.utils.LookmeHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LookmeTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void choosingAClassOpensItsCameraList() {
        List<ClazzModel> classes = new Gson().fromJson("[{\"clazzId\":\"c1\",\"clazzName\":\"一班\"},{\"clazzId\":\"c2\",\"clazzName\":\"二班\"}]",
                new TypeToken<List<ClazzModel>>() {
                }.getType());
        // The two classes are saved as the user's class list, and the select screen lists them in
        // that order.
        UserPreferences.setClassList(classes);
        Intent start = new Intent().putExtra("typeId", "t1");
        LookmeClazzSelectActivity select = Robolectric.buildActivity(LookmeClazzSelectActivity.class, start).setup().get();
        // Tapping row 1 stores c2 as the selected class and starts the camera list.
        TestData.row((RecyclerView) select.findViewById(R.id.recyclerview), 1).performClick();
        assertEquals("c2", UserPreferences.getSelectClassId());
        Intent list = shadowOf(select).getNextStartedActivity();

        rule.reply("/teacher/lookme/listCamera", TestData.ok("[{\"id\":\"cam1\",\"name\":\"前门\",\"className\":\"二班\"}]"));
        // The camera list is built from that started intent, so its request combines the typeId
        // carried through with the saved class id.
        LookmeListActivity cameras = Robolectric.buildActivity(LookmeListActivity.class, list).setup().get();
        RecyclerView rows = cameras.findViewById(R.id.recyclerview);
        rule.await(() -> rows.getAdapter().getItemCount() == 1);
        StubServer.Req sent = rule.server.last("/teacher/lookme/listCamera");
        assertEquals("t1", sent.params.get("typeId"));
        assertEquals("c2", sent.params.get("clazzId"));
        TestData.row(rows, 0).performClick();
        // A camera row opens the detail screen for a result with request code 101.
        assertEquals(101, shadowOf(cameras).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cameraScreenRotatesOpensPastVideosSetsCoverAndReportsWatchTime() {
        // The signed-in user from TestData.login supplies the s1 school id sent with the watch
        // time. The oss stubs let the cover upload succeed.
        TestData.login();
        TestData.oss(rule);
        LookmeVideoModel model = new Gson().fromJson("{\"id\":\"cam1\",\"name\":\"前门\",\"className\":\"二班\",\"playUrl\":\"rtmp://x/live\"}",
                LookmeVideoModel.class);
        Intent start = new Intent().putExtra(BaseLookmeDetailActivity.LOOKME_MODEL, model);
        LookmeDetailGeaterNActivity activity = Robolectric.buildActivity(LookmeDetailGeaterNActivity.class, start).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        // Calls surfaceCreated by hand on every callback registered with the fake holder, so any
        // setup waiting for the surface runs.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // This gives 3.5 s of simulated time. The exit below records it as a watch time of 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

        // Full screen requests landscape orientation.
        activity.findViewById(R.id.iv_lookme_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.tv_topast_lookme).performClick();
        assertEquals(PastLookmeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        rule.reply("/teacher/lookme/updateliveCover", TestData.ok("null"));
        // Back sets RESULT_OK, saves a watch-time record of 3 and uploads a cover frame for cam1
        // under the stub's /uploads/ path.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Integer.valueOf(3), AppPreferences.getLiveTimeDataAsModel().getTime());
        StubServer.Req cover = rule.awaitRequest("/teacher/lookme/updateliveCover");
        assertEquals("cam1", cover.params.get("id"));
        assertTrue(cover.params.get("liveCover").startsWith(rule.baseUrl + "/uploads/"));

        // the list hands the saved record to LookmeHelper, which clears it once the server took it
        rule.reply("/teacher/lookme/getCameraPlatformOrder", TestData.ok("null"));
        LookmeHelper.handleVideoWatchTime(activity);
        StubServer.Req time = rule.awaitRequest("/teacher/lookme/getCameraPlatformOrder");
        // The saved seconds are sent as the string 3, together with the user's school id.
        assertEquals("3", time.params.get("time"));
        assertEquals("s1", time.params.get("schoolId"));
        rule.await(() -> AppPreferences.getLiveTimeDataAsModel() == null);
    }

    @Test
    public void aTappedPastVideoPlaysInTheVideoPlayer() {
        // One past video is served. Its playUrl is what the player must receive.
        rule.reply("/teacher/lookme/listPastVideo", TestData.ok("[{\"id\":\"v1\",\"name\":\"周一\",\"playUrl\":\"http://x/v1.mp4\",\"liveCover\":\"http://x/v1.jpg\"}]"));
        LookmeVideoModel camera = new Gson().fromJson("{\"id\":\"cam1\"}", LookmeVideoModel.class);
        PastLookmeActivity activity = Robolectric.buildActivity(PastLookmeActivity.class,
                new Intent().putExtra(BaseLookmeDetailActivity.LOOKME_MODEL, camera)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        rule.await(() -> list.getAdapter().getItemCount() == 1);
        // Tapping the row starts the framework's small video player, passing the video's playUrl
        // as videoPath.
        TestData.row(list, 0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lorbera.framework.ui.activity.SmallVideoPlayerActivity", play.getComponent().getClassName());
        assertEquals("http://x/v1.mp4", play.getStringExtra("videoPath"));
    }
}
