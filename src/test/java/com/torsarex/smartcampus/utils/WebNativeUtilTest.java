/*
 * Loads the attendance H5 page in NativeWebActivity and calls the JavaScript interface registered
 * as "android" directly, passing each method the JSON string the page's script would send. Each
 * call carries an actionId, and results come back as an evaluated
 * javascript:nativeCallback(actionId, code, data), which answer() waits for and parses. Calls that
 * open screens are checked through the page's started intents, and results are fed back with
 * receiveResult so that the bridge's result handling runs. openPage must run before each test: it
 * points the app at the test server, logs in, grants permissions, opens the page and empties the
 * intent queue.
 */
package com.torsarex.smartcampus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lorbera.framework.TestData;
import com.lorbera.framework.ServerRule;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.FileModel;
import com.lorbera.framework.ui.activity.NativeWebActivity;
import com.lorbera.framework.ui.activity.SmallVideoPlayerActivity;
import com.lorbera.micro.lesson.ui.LessonAddActivity;
import com.lorbera.repository.ui.RepositoryDetailActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.FaceDetectActivity;
import com.lorbera.user.ui.activity.LoginActivity;
import com.lorbera.user.ui.activity.file.ChooseFileActivity;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.ui.activity.HomeWorkAudioRecordActivity;
import com.torsarex.smartcampus.ui.activity.SplashActivity;
import com.torsarex.smartcampus.ui.activity.ViewScoreActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.ShareSDK;
import de.greenrobot.event.EventBus;

/** An H5 page in NativeWebView calling the bridge the app installs, as the page's script does. */
@RunWith(RobolectricTestRunner.class)
public class WebNativeUtilTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private Application app;
    private NativeWebActivity page;
    private WebView web;
    /**
     * The object the page registered under the name android; tests call its methods in place of
     * page script.
     */
    private WebNativeUtil bridge;

    @Before
    public void openPage() {
        app = RuntimeEnvironment.getApplication();
        // Both servers point at rule.baseUrl, so the H5 page, downloads and uploads all use the
        // local test server.
        AppPreferences.setHostServer(rule.baseUrl);
        AppPreferences.setH5Server(rule.baseUrl + "/h5/index.html");
        // The splash activity is only built, never started, so its library setup can run without
        // showing its screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.initFrameworkLib();
        splash.initUserLib();
        TestData.login();
        // Granting these up front lets each bridge call go straight to its action; the face test
        // later denies the camera to reach the explanation dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        // startAppWeb only queues an intent on the application; building the activity from that
        // intent is what loads the page.
        WebStart.startAppWeb(app, "attendance");
        page = Robolectric.buildActivity(NativeWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        web = page.findViewById(R.id.native_web_view);
        // The page name appears in the loaded URL as its page query parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(rule.baseUrl + "/h5/index.html?page=attendance"));
        // Taking the bridge from the WebView's shadow gives the same object that page script would
        // reach.
        bridge = (WebNativeUtil) shadowOf(web).getJavascriptInterface("android");
        // Drops the start of the web page itself, so later lookups see only the screens the bridge
        // opens.
        shadowOf(app).clearNextStartedActivities();
    }

    /** The arguments of the page's nativeCallback(actionId, code, data) for this action. */
    private JSONArray answer(String actionId) throws Exception {
        // A one-element array lets the lambda pass the matched script back out.
        String[] js = new String[1];
        String start = "javascript:nativeCallback(" + JSONObject.quote(actionId) + ",";
        // Polls because an answer can arrive after the bridge call returns; requiring the quoted
        // actionId prefix ignores a leftover callback from an earlier action.
        rule.await(() -> (js[0] = shadowOf(web).getLastEvaluatedJavascript()) != null && js[0].startsWith(start));
        // Cuts off the function name and the closing parenthesis and wraps the rest in brackets,
        // so javascript:nativeCallback("f1",0,"") parses as ["f1",0,""], with the code at index 1
        // and the data at index 2.
        return new JSONArray("[" + js[0].substring("javascript:nativeCallback(".length(), js[0].length() - 1) + "]");
    }

    /**
     * Checks both the target screen and the request code of the next startActivityForResult, then
     * returns it so a test can route a result back with the same intent.
     */
    private IntentForResult opened(Class<?> screen, int requestCode) {
        IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private Intent opened(Class<?> screen) {
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private File file(String name, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        // The file holds size zero bytes, so a reported length can be checked exactly; for v.mp4
        // it is 3.
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    @Test
    public void faceCheckOpensAndItsResultGoesBackToThePage() throws Exception {
        // An empty type is refused with a toast, and no screen is started.
        bridge.validateIdentity("{\"type\":\"\",\"actionId\":\"f0\"}");
        assertEquals("程序异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        bridge.validateIdentity("{\"type\":\"1\",\"actionId\":\"f1\"}");
        IntentForResult face = opened(FaceDetectActivity.class, WebNativeUtil.REQUEST_CODE_FACE_DETECT);
        // Type "1" reaches the face screen as actionType 0.
        assertEquals(0, face.intent.getIntExtra("actionType", -1));
        shadowOf(page).receiveResult(face.intent, Activity.RESULT_OK, null);
        // RESULT_OK with no data answers code 0 and an empty string.
        assertEquals("[\"f1\",0,\"\"]", answer("f1").toString());

        // without the camera the explanation dialog asks for it too
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        bridge.validateIdentity("{\"type\":\"2\",\"actionId\":\"f2\"}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the positive button's handler, which issues the permission
        // request.
        ShadowLooper.idleMainLooper();
        Intent ask = shadowOf(page).getNextStartedActivityForResult().intent;
        // Robolectric records a permission request as a started activity whose extra lists the
        // permissions asked for.
        assertTrue(Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")).contains(Manifest.permission.CAMERA));
    }

    @Test
    public void clockRemindersGoIntoTheCalendarAndAreCancelled() throws Exception {
        // Registers CalendarHost under the calendar authority, so the bridge's CalendarContract
        // calls land in its in-memory tables.
        CalendarHost calendar = Robolectric.setupContentProvider(CalendarHost.class, "com.android.calendar");
        // One weekday entry with two times and a lead of 5 minutes should produce two events, each
        // with one reminder.
        bridge.setClockDate("{\"actionId\":\"c1\",\"dateList\":[{\"week\":1,\"min\":5,\"times\":[\"8:30\",\"14:00\"]}]}");
        assertEquals(0, answer("c1").getInt(1));
        // The join confirms that each event has its reminder, and ordering by start time puts 8:30
        // first.
        Cursor c = calendar.db.rawQuery("SELECT dtstart,rrule,minutes FROM events JOIN reminders ON event_id=events._id ORDER BY dtstart", null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(c.getLong(0));
        // Week 1 becomes Monday, and the event starts at the listed 8:30.
        assertEquals(Arrays.asList(Calendar.MONDAY, 8, 30), Arrays.asList(start.get(Calendar.DAY_OF_WEEK), start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE)));
        // Each event repeats weekly on its own day.
        assertEquals("FREQ=WEEKLY;BYDAY=MO", c.getString(1));
        assertEquals(5, c.getInt(2));
        c.close();

        bridge.setClockState("{\"state\":1,\"actionId\":\"c2\"}");
        // State 1 answers code 1 and state 0 answers code 0.
        assertEquals(1, answer("c2").getInt(1));
        bridge.setClockState("{\"state\":0,\"actionId\":\"c3\"}");
        assertEquals(0, answer("c3").getInt(1));
        // Turning the clock off removes the events; the deletion is awaited because it may finish
        // after the answer has been sent.
        rule.await(() -> DatabaseUtils.queryNumEntries(calendar.db, "events") == 0);
    }

    @Test
    public void voiceClipAndVideosComeBackToThePage() throws Exception {
        bridge.recordAudio("{\"actionId\":\"a1\"}");
        IntentForResult record = opened(HomeWorkAudioRecordActivity.class, WebNativeUtil.REQUEST_CODE_RECORD_AUDIO);
        // The recorder's url and second extras come back to the page as fileUrl and second in the
        // JSON data.
        shadowOf(page).receiveResult(record.intent, Activity.RESULT_OK, new Intent().putExtra("url", "https://oss.example/a.amr").putExtra("second", 5));
        JSONObject clip = new JSONObject(answer("a1").getString(2));
        assertEquals("https://oss.example/a.amr", clip.getString("fileUrl"));
        assertEquals(5, clip.getInt("second"));

        File video = file("v.mp4", 3);
        bridge.recordVideo("{\"second\":15,\"actionId\":\"v1\"}");
        IntentForResult capture = shadowOf(page).getNextStartedActivityForResult();
        // Video capture goes through the system capture action and not through an app screen, so
        // only the action is checked.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        JSONObject taken = new JSONObject(answer("v1").getString(2));
        assertEquals(video.getAbsolutePath(), taken.getString("videoPath"));
        // videoSize is the file's length in bytes, 3 here.
        assertEquals(3, taken.getLong("videoSize"));

        bridge.getVideo("{\"actionId\":\"v2\"}");
        // Tapping the my-file row in the source dialog opens the cloud file chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_my_file).performClick();
        IntentForResult choose = opened(ChooseFileActivity.class, WebNativeUtil.REQUEST_CODE_CHOOSE_VIDEO);
        assertEquals("3", choose.intent.getStringExtra("type"));
        FileModel cloud = new Gson().fromJson("{\"name\":\"c.mp4\",\"filePath\":\"https://oss.example/c.mp4\",\"size_b\":9}", FileModel.class);
        shadowOf(page).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("fileModel", cloud));
        // A chosen cloud file answers with its remote URL as videoPath.
        assertEquals("https://oss.example/c.mp4", new JSONObject(answer("v2").getString(2)).getString("videoPath"));

        TestData.oss(rule);
        bridge.uploadVideo("{\"filePath\":\"" + video + "\",\"actionId\":\"v3\"}");
        // The data is the uploaded file's URL on the test server; JSONArray.toString escapes
        // slashes as \/, so they are undone before comparing.
        assertEquals("[\"v3\",0,\"" + rule.baseUrl + "/uploads/v.mp4\"]", answer("v3").toString().replace("\\/", "/"));
        assertTrue(new File(rule.server.dataDir(), "uploads/v.mp4").isFile());
        File own = new File(app.getFilesDir(), "own.mp4");
        Files.write(own.toPath(), new byte[3]);
        bridge.uploadVideo("{\"filePath\":\"" + own + "\",\"actionId\":\"v5\"}");
        // A file from app-private storage answers code 1 and is never uploaded, as the next
        // assertion checks on the server side.
        assertEquals(1, answer("v5").getInt(1));
        assertFalse(new File(rule.server.dataDir(), "uploads/own.mp4").exists());

        bridge.playVideo("{\"filePath\":\"" + video + "\",\"imagePath\":\"\",\"actionId\":\"v4\"}");
        // Playing expects no result, so the plain started-activity queue is read.
        assertEquals(video.getPath(), opened(SmallVideoPlayerActivity.class).getStringExtra("videoPath"));
    }

    @Test
    public void photosAndUrlImagesGoBackAsBase64() throws Exception {
        // A real PNG from the app's resources, so there is an image that can be decoded and
        // encoded.
        File png = new File("src/main/res/drawable/home_attendance_top.png");
        bridge.photo("{\"actionId\":\"p1\",\"num\":3}");
        IntentForResult pick = opened(ImageSelectorActivity.class, WebNativeUtil.REQUEST_CODE_PHOTO);
        // num becomes the image selector's maximum selection count.
        assertEquals(3, pick.intent.getIntExtra(ImageSelectorActivity.MAX_SELECT_COUNT, 0));
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(png.getAbsolutePath()))));
        JSONArray photos = new JSONArray(answer("p1").getString(2));
        assertEquals(1, photos.length());
        // One selected path gives one entry; only non-emptiness is checked, since the data is the
        // Base64 text of the image.
        assertFalse(photos.getString(0).isEmpty());

        File uploads = new File(rule.server.dataDir(), "uploads");
        uploads.mkdirs();
        Files.copy(png.toPath(), new File(uploads, "a.png").toPath());
        // The image is fetched from the test server and answered as Base64 data with code 0.
        bridge.getImageData("{\"imageUrl\":\"" + rule.baseUrl + "/uploads/a.png\",\"actionId\":\"p2\"}");
        JSONArray image = answer("p2");
        assertEquals(0, image.getInt(1));
        assertFalse(image.getString(2).isEmpty());
    }

    @Test
    public void cloudFilesOfficeFilesResourcesAndSavedImages() throws Exception {
        bridge.getCloudFile("{\"actionId\":\"d1\",\"type\":\"2\",\"num\":2}");
        // Cloud file picking uses the same chooser under its own request code, and num is passed
        // on as the selection limit.
        IntentForResult choose = opened(ChooseFileActivity.class, WebNativeUtil.REQUEST_CODE_CHOOSE_CLODE_FILE);
        assertEquals(2, choose.intent.getIntExtra("num", 0));
        FileModel doc = new Gson().fromJson("{\"name\":\"教案.docx\",\"filePath\":\"https://oss.example/d.docx\",\"size_b\":7}", FileModel.class);
        shadowOf(page).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("fileList", new ArrayList<>(Arrays.asList(doc))));
        JSONObject chosen = new JSONArray(answer("d1").getString(2)).getJSONObject(0);
        assertEquals("教案.docx", chosen.getString("fileName"));
        // Each chosen file is reported with its name as fileName and its size_b as fileSize.
        assertEquals(7, chosen.getInt("fileSize"));

        bridge.openResouceDetail("{\"id\":\"r9\",\"type\":2}");
        Intent detail = opened(RepositoryDetailActivity.class);
        assertEquals("r9", detail.getStringExtra("resourceId"));
        assertEquals(2, detail.getIntExtra("resourceType", 0));

        File uploads = new File(rule.server.dataDir(), "uploads");
        uploads.mkdirs();
        Files.write(new File(uploads, "plan.docx").toPath(), new byte[]{1, 2});
        // Empties the application's queue so the file viewer intent awaited below is the only new
        // start.
        shadowOf(app).clearNextStartedActivities();
        // FileProvider keeps the roots it resolved in a static map; an earlier test's files dir differs
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The file is downloaded before it is opened with ACTION_VIEW, so the intent is awaited
        // instead of read at once.
        bridge.openOfficeFile("{\"name\":\"教案\",\"url\":\"" + rule.baseUrl + "/uploads/plan.docx\"}");
        Intent[] view = new Intent[1];
        rule.await(() -> (view[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        // The local copy takes the given name plus the extension from the URL, 教案 plus .docx.
        assertTrue(view[0].getData().getPath().endsWith("/教案.docx"));

        Files.copy(new File("src/main/res/drawable/home_attendance_top.png").toPath(), new File(uploads, "s.png").toPath());
        bridge.saveImage("{\"imageUrl\":\"" + rule.baseUrl + "/uploads/s.png\"}");
        // Saving finishes off the calling thread and reports through a toast, so the toast is
        // awaited.
        rule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存到相册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareThroughTheListenerAndLocationBackToThePage() throws Exception {
        bridge.share("{\"actionId\":\"s1\",\"title\":\"课表\",\"content\":\"本周课表\",\"imgUrl\":\"\",\"url\":\"https://h5.example/s\"}");
        AlertDialog[] panel = new AlertDialog[1];
        // The share panel may appear late; the wait holds until it is an AlertDialog with a list,
        // and then the first item is tapped.
        rule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && (panel[0] = (AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        panel[0].getListView().performItemClick(null, 0, 0);
        // The newest recorded share carries the title and url that the page passed in.
        assertEquals("课表", ShareSDK.sent.get(ShareSDK.sent.size() - 1).get("title"));
        assertEquals("https://h5.example/s", ShareSDK.sent.get(ShareSDK.sent.size() - 1).get("url"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the share panel opens again after 2 s

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(120.5);
        here.setLatitude(30.25);
        here.setTime(1);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The simulated GPS fix must exist before getLocation runs; the answer lists longitude
        // first, then latitude.
        shadowOf(manager).simulateLocation(here);
        bridge.getLocation("{\"actionId\":\"l1\"}");
        JSONArray lngLat = new JSONArray(answer("l1").getString(2));
        assertEquals(120.5, lngLat.getDouble(0), 0);
        assertEquals(30.25, lngLat.getDouble(1), 0);
    }

    /**
     * month is zero-based, as DatePickerDialog expects, so 2 means March.
     */
    private void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date callback, which may in turn open the time picker.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickersAnswerDateMonthAndTime() throws Exception {
        bridge.selectDate("{\"actionId\":\"t1\"}");
        pickDate(2024, 2, 5);
        // Zero-based month 2 is answered as 03, padded to two digits.
        assertEquals("2024-03-05", answer("t1").getString(2));
        bridge.selectMonth("{\"actionId\":\"t2\"}");
        pickDate(2024, 10, 1);
        // Month picking answers only the year and month, so 10 becomes 2024-11.
        assertEquals("2024-11", answer("t2").getString(2));
        bridge.selectDateTime("{\"actionId\":\"t3\"}");
        pickDate(2024, 2, 5);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 7);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date and time are joined, with hour and minute padded to two digits.
        assertEquals("2024-03-05 08:07", answer("t3").getString(2));
    }

    public static class Events {
        /**
         * EventBus delivers to public onEvent(EventCenter) methods, so got holds the events in the
         * order they arrive.
         */
        final List<EventCenter> got = new ArrayList<>();

        public void onEvent(EventCenter event) {
            got.add(event);
        }
    }

    @Test
    public void screensVersionActionsAnalyticsTokenOutAndPop() throws Exception {
        bridge.openResults("{}");
        opened(ViewScoreActivity.class);
        bridge.openMicroAddContent("{\"microId\":\"m1\"}");
        Intent add = opened(LessonAddActivity.class);
        assertEquals("m1", add.getStringExtra("micro_id"));
        assertEquals(2, add.getIntExtra("structure", 0));
        // Opening the lesson add screen also finishes the web page.
        assertTrue(page.isFinishing());

        bridge.getVersionName("{\"actionId\":\"n1\"}");
        // The answer is the package's own versionName.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, answer("n1").getString(2));

        Events events = new Events();
        EventBus.getDefault().register(events);
        // Events are read back in arrival order; the first one comes from sendAction.
        bridge.sendAction("{\"actionName\":\"refresh\",\"actionParams\":\"{}\"}");
        bridge.pageStartAnalyse("{\"actionId\":\"x\",\"pageName\":\"创建课程\"}");
        bridge.eventAnalyse("{\"actionId\":\"x\",\"eventId\":\"e\",\"label\":\"l\"}");
        bridge.pageEndAnalyse("{\"actionId\":\"x\",\"pageName\":\"课程列表\"}");
        bridge.pageEndAnalyse("{\"actionId\":\"x\",\"pageName\":\"创建课程\"}");
        bridge.tokenOut("{}");
        EventBus.getDefault().unregister(events);
        // The first event carries code -1000, with the action name inside its data map.
        assertEquals(-1000, events.got.get(0).getEventCode());
        assertEquals("refresh", ((Map<?, ?>) events.got.get(0).getData()).get("actionName"));
        assertEquals(600, events.got.get(1).getEventCode());
        assertEquals(Arrays.asList(103, -1), Arrays.asList(events.got.get(2).getEventCode(), events.got.get(3).getEventCode()));
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录状态已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // tokenOut opens login, shows the expiry toast and clears the stored user.
        assertNull(UserPreferences.getUserInfo());
    }

    @Test
    public void popClosesThePage() {
        bridge.pop("{}");
        // pop finishes the activity that hosts the page.
        assertTrue(page.isFinishing());
    }
}
