/*
 * Copies the data folder (system property startData, default stubs/data) into a temp directory, so
 * the server's uploads land in the copy. It then walks at most 12 screens: each activity is built
 * through Robolectric, left about 1.5 s to settle, printed and acted on, and the next started
 * intent is awaited for up to 500 polls. Reaching MainActivity clicks tv_tab_mine and ends the
 * walk, after which each recorded request's method and path is listed.
 */
package com.lorbera.stub.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbera.stub.server.StubServer;
import com.torsarex.smartcampus.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as Android would run it (README: "Run the app"): the server stand-in answers from a copy of
 * stubs/data, the API and H5 host settings point at it, the manifest's launcher activity starts, and a
 * user goes through consent, the guide, login with the sample account and reaches the main page. Each
 * screen reached is printed with its visible texts. Not part of the test suite (no *Test name).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final String PHONE = "13800000000";
    private static final String PASSWORD = "sample123";

    private Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Path data = Files.createTempDirectory("start-data");
        Path source = Paths.get(System.getProperty("startData", "stubs/data"));
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = data.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        StubServer server = new StubServer(data.toFile());
        String base = server.start();
        AppPreferences.setHostServer(base);
        AppPreferences.setH5Server(base + "/h5/index.html");
        System.out.println("server stand-in: " + base + " (data " + source.toAbsolutePath() + ")");

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int step = 0; step < 12 && next != null; step++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle(1500);
            print(activity);
            String name = activity.getClass().getSimpleName();
            if (name.equals("MainActivity")) {
                click(activity, "tv_tab_mine");
                settle(1500);
                print(activity);
                break;
            }
            act(activity, name);
            next = awaitNext(activity);
        }
        System.out.println("requests the app sent:");
        for (StubServer.Req req : server.requests()) {
            System.out.println("  " + req.method + " " + req.path);
        }
        server.stop();
    }

    /** What a user does on each screen of the start. */
    private void act(Activity activity, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (name.equals("SplashActivity") && dialog != null && dialog.isShowing()) {
            System.out.println("  -> 同意");
            dialog.findViewById(id("tv_yes")).performClick();
        } else if (name.equals("GuideActivity")) {
            System.out.println("  -> 立即体验");
            click(activity, "tv_guide_start");
        } else if (name.equals("LoginActivity")) {
            System.out.println("  -> 登录 " + PHONE);
            ((EditText) activity.findViewById(id("et_login_phone"))).setText(PHONE);
            ((EditText) activity.findViewById(id("et_login_pwd"))).setText(PASSWORD);
            ((CheckBox) activity.findViewById(id("cb_protocol"))).setChecked(true);
            click(activity, "btn_login");
        }
    }

    private Intent awaitNext(Activity activity) {
        for (int i = 0; i < 500; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) return intent;
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep(20);
        }
        System.out.println("  (no further screen)");
        return null;
    }

    private void settle(long millis) {
        for (long t = 0; t < millis; t += 20) {
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
    }

    private void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("== " + activity.getClass().getName());
        System.out.println("   " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && !(view instanceof EditText)) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) texts.add(text.length() > 40 ? text.substring(0, 40) + "…" : text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    private void click(Activity activity, String idName) {
        activity.findViewById(id(idName)).performClick();
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
