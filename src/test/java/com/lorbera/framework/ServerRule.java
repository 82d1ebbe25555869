package com.lorbera.framework;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.FileProvider;

import com.lorbera.stub.server.StubServer;
import com.lorbera.user.UserPreferences;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Starts the server stand-in on loopback and initialises the framework against it; tests write the
 * replies they need with reply() and wait for the app's callbacks with await().
 */
public class ServerRule extends ExternalResource implements FrameworkLibManager.FrameworkLibListener {
    private final TemporaryFolder folder = new TemporaryFolder();
    public StubServer server;
    public String baseUrl;
    public final List<String> tokenOuts = new ArrayList<>();
    /** What getMainPage() returns; a test that follows the way to the main page sets it. */
    public Class mainPage;

    @Override
    protected void before() throws Throwable {
        folder.create();
        server = new StubServer(folder.newFolder("data"));
        baseUrl = server.start();
        FrameworkLibManager.init(RuntimeEnvironment.getApplication(), this);
        // UserPreferences keeps what it read in static fields, which outlive one test in the same
        // sandbox (role, OSS authorization and its time); drop them so each test reads fresh prefs.
        for (Field f : UserPreferences.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        // FileProvider keeps the roots it read per authority, and each test has its own files folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Override
    protected void after() {
        server.stop();
        folder.delete();
    }

    /** Writes the reply body that the server gives for the path. */
    public void reply(String path, String json) {
        try {
            File file = new File(server.dataDir(), path.substring(1) + ".json");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public StubServer.Req awaitRequest(final String path) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.last(path) != null;
            }
        });
        return server.last(path);
    }

    @Override public String getHostServerAddr() { return baseUrl; }
    @Override public String getH5ServerAddr() { return baseUrl + "/h5/index.html"; }
    @Override public String getWxServerAddr() { return baseUrl + "/wx"; }
    @Override public void tokenOut(Context context, String reason) { tokenOuts.add(reason); }
    @Override public boolean useOnlineServer() { return false; }
    @Override public String getBuglyId() { return null; }
    @Override public int getAppType() { return 1; }
    @Override public String getServerType() { return "test"; }
    @Override public Class getMainPage() { return mainPage; }
    @Override public Class getLessonSelectActivity() { return null; }
    @Override public Class getHaveJoinedLessonActivity() { return null; }
    @Override public Class getMainMicroLessonPage() { return null; }
    @Override public Class getUserCollectedActivity() { return null; }
    @Override public void toShare(Activity parent, String title, String text, String img, String url) { }
    @Override public void handleMessgeAction(Context c, String a, String s, Map<String, String> e, String l, int t) { }
    @Override public void setJpushAliasAndTag(String alias, Set<String> tags) { }
    @Override public void clearJpushAliasAndTag() { }
    @Override public void startNativeWeb(Context context, String title, Map<String, String> params) { }
    @Override public void refreshContacts(Context context) { }
    @Override public void bannerClick(Context context, Integer id, String link) { }
}
