/*
 * Exercises the HTTP helpers against a StubServer that ServerRule starts before each test. Each
 * test writes a reply body for a path and posts through ApiBase2, or through ApiBase in one case.
 * It waits until a Result subclass records the callback, then checks the model or failure it got.
 * It also checks the request the server saw, the rule's tokenOut log and the EventCenter events
 * caught from the default EventBus. A test instance registers on the bus in @Before and
 * unregisters in @After.
 */
package com.lorbera.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.SignUtil;
import com.lorbera.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ApiBase2Test {
    /**
     * Before each test the rule starts the StubServer and passes itself to
     * FrameworkLibManager.init, so tokenOut calls end up in rule.tokenOuts.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Field names match the keys of the result objects the tests reply with, name and count.
     */
    public static class Item {
        String name;
        int count;
    }

    /** What a callback received: the model on success, or the code and message on failure. */
    static class Result {
        /**
         * value is set by onSuccess; code and message are set only by onFailure and stay null on
         * success.
         */
        Object value;
        Integer code;
        String message;
        /**
         * awaitDone polls this flag, so every callback path must set it or the wait fails after 10
         * s.
         */
        boolean done;

        public void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }
    }

    /**
     * The Item type argument is what the tests expect a result object to arrive as; the success
     * test casts value to Item.
     */
    static class ItemResult extends Result implements ApiBase.ResponseMoldel<Item> {
        @Override
        public void onSuccess(Item t) {
            value = t;
            done = true;
        }
    }

    /**
     * Used where the reply's result is a bare JSON string that should be handed over unparsed.
     */
    static class TextResult extends Result implements ApiBase.ResponseMoldel<String> {
        @Override
        public void onSuccess(String t) {
            value = t;
            done = true;
        }
    }

    /**
     * JUnit makes a new instance for each test, so this list only holds events posted during the
     * current test.
     */
    private final List<EventCenter> events = new ArrayList<>();

    @Before
    public void register() {
        // The default EventBus is shared by the whole process, which is why unregister in @After
        // must pair with this.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * de.greenrobot EventBus finds subscriber methods by the public onEvent name, so renaming this
     * method would stop events from arriving.
     */
    public void onEvent(EventCenter event) {
        events.add(event);
    }

    /**
     * Always sends clazzId=c1 and blocks until a callback sets done. The raw cast is needed
     * because Result itself is not generic.
     */
    private Result post(String path, Result result) {
        Map<String, Object> params = new HashMap<>();
        params.put("clazzId", "c1");
        // The success test reads this request back from rule.server, so HOST_SERVER has to lead to
        // the server the rule started.
        ApiBase2.post(RuntimeEnvironment.getApplication(), BaseRequestConst.HOST_SERVER + path, params, (ApiBase.ResponseMoldel) result);
        awaitDone(result);
        return result;
    }

    private void awaitDone(final Result result) {
        rule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.done;
            }
        });
    }

    @Test
    public void successGivesTypedModelAndRequestIsSigned() {
        // Code 1000 is the value these tests treat as success.
        rule.reply("/teacher/item", "{\"code\":1000,\"info\":\"ok\",\"result\":{\"name\":\"语文\",\"count\":3}}");
        Result result = post("/teacher/item", new ItemResult());
        Item item = (Item) result.value;
        assertEquals("语文", item.name);
        assertEquals(3, item.count);

        StubServer.Req req = rule.server.last("/teacher/item");
        assertEquals("c1", req.params.get("clazzId"));
        // The expected sign is computed over the parameters without sign itself, here only
        // clazzId.
        Map<String, Object> unsigned = new HashMap<>();
        unsigned.put("clazzId", "c1");
        assertEquals(SignUtil.getSign(unsigned), req.params.get("sign"));
        assertEquals(ApiBase2.userAgent, req.headers.get("User-Agent"));
    }

    @Test
    public void stringResultIsHandedOverAsIs() {
        rule.reply("/teacher/text", "{\"code\":1000,\"info\":\"ok\",\"result\":\"done\"}");
        assertEquals("done", post("/teacher/text", new TextResult()).value);
    }

    @Test
    public void serverErrorCodeGivesFailureWithInfo() {
        rule.reply("/teacher/bad", "{\"code\":1201,\"info\":\"验证码错误\"}");
        Result result = post("/teacher/bad", new ItemResult());
        assertEquals(Integer.valueOf(1201), result.code);
        assertEquals("验证码错误", result.message);
        // 1201 is an ordinary failure, so tokenOut must not be called.
        assertTrue(rule.tokenOuts.isEmpty());
    }

    @Test
    public void expiredTokenCallsTokenOutOnce() {
        rule.reply("/teacher/expired", "{\"code\":1107,\"info\":\"token失效\"}");
        assertEquals(Integer.valueOf(1107), post("/teacher/expired", new ItemResult()).code);
        // The second expired reply must not trigger tokenOut again: two requests, one call.
        post("/teacher/expired", new ItemResult());
        assertEquals(1, rule.tokenOuts.size());
        // The reason passed to tokenOut is fixed text, not the server's info field.
        assertEquals("登录状态已过期，请重新登录", rule.tokenOuts.get(0));
    }

    @Test
    public void transportFailureGivesNetErrorText() {
        ItemResult result = new ItemResult();
        // The URL points at a loopback port outside the stub server, so the transport itself fails
        // and no JSON is read.
        ApiBase2.post(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/none", new HashMap<String, Object>(), (ApiBase.ResponseMoldel) result);
        awaitDone(result);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), result.message);
    }

    @Test
    public void apiBaseReadsStatusEnvelope() {
        // ApiBase reads a nested status object instead of top-level code/info. Status code 200 is
        // success, and 500 fails with status.message.
        rule.reply("/old/item", "{\"status\":{\"code\":200,\"message\":\"\"},\"result\":{\"name\":\"数学\",\"count\":1}}");
        rule.reply("/old/bad", "{\"status\":{\"code\":500,\"message\":\"服务异常\"},\"result\":null}");
        ItemResult ok = new ItemResult();
        // This test posts to rule.baseUrl directly rather than through HOST_SERVER.
        ApiBase.post(RuntimeEnvironment.getApplication(), rule.baseUrl + "/old/item", new HashMap<String, Object>(), ok);
        awaitDone(ok);
        assertEquals("数学", ((Item) ok.value).name);
        ItemResult bad = new ItemResult();
        ApiBase.post(RuntimeEnvironment.getApplication(), rule.baseUrl + "/old/bad", new HashMap<String, Object>(), bad);
        awaitDone(bad);
        assertEquals(Integer.valueOf(500), bad.code);
        assertEquals("服务异常", bad.message);
    }

    @Test
    public void commonCallbackPostsReloginOn1114And503Only() {
        rule.reply("/teacher/relogin", "{\"code\":1114,\"info\":\"请重新登录\"}");
        post("/teacher/relogin", new ItemResult());
        assertEquals(1, events.size());
        // Code 1114 is expected to post one event with code -3 whose data is the server's info.
        assertEquals(-3, events.get(0).getEventCode());
        assertEquals("请重新登录", events.get(0).getData());

        rule.reply("/teacher/fine", "{\"code\":1000,\"info\":\"ok\",\"result\":\"x\"}");
        post("/teacher/fine", new TextResult());
        // A success reply posts no event, so the count stays at one.
        assertEquals(1, events.size());

        rule.reply("/teacher/busy", "");
        // An empty body with HTTP status 503 must post a second event, this time with null data.
        writeStatus("/teacher/busy", "503");
        post("/teacher/busy", new ItemResult());
        assertEquals(2, events.size());
        assertNull(events.get(1).getData());
    }

    /**
     * Drops the leading slash so the .status file lands beside the path's .json reply inside the
     * server's data directory, the same layout ServerRule.reply uses.
     */
    private void writeStatus(String path, String status) {
        try {
            java.nio.file.Files.write(new java.io.File(rule.server.dataDir(), path.substring(1) + ".status").toPath(),
                    status.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
