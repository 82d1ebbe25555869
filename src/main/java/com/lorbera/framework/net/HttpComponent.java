/*
 * Wraps one shared OkHttpClient for URL-encoded POSTs, multipart uploads with progress, and file
 * downloads. Asynchronous calls run on OkHttp's threads, and every handler and download callback
 * is posted through a main-looper Handler, so UI code can touch views directly. Received response
 * bodies are first shown to the optional ResponseCommonCallback. Requests carry a tag, the URL
 * unless one is given, which cancel later matches against queued and running calls.
 */
package com.lorbera.framework.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * HTTP 请求组件：表单 POST、文件上传；回调在主线程
 */
public class HttpComponent {
    /**
     * Public and mutable so the app can switch logging off; when on, request logs include the full
     * parameter map and response logs the full body.
     */
    public static boolean DEBUG_SHOW_LOG = true;
    private static final String TAG = "HttpComponent";
    private static final Gson gson = new Gson();
    /**
     * The main looper exists for the whole app process, so this handler can be created at class
     * load from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single client means a single dispatcher, which cancel searches. The write timeout is the
     * longest of the three, giving large upload bodies more time between writes.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    /**
     * Only one callback is held; a later setResponseCommonCallback replaces the earlier one.
     */
    private static ResponseCommonCallback responseCommonCallback;

    /**
     * 每个应答都先交给它；返回 true 表示已按需重新登录处理
     */
    public interface ResponseCommonCallback {
        /**
         * notifyCommon ignores the returned boolean, so returning true does not stop the request's
         * own handler from being called.
         */
        boolean onResponse(int code, String result);
    }

    /**
     * 下载回调，在主线程调用；进度为百分比 0-100
     */
    public interface DownloadCallback {
        void onSuccess(File file);

        void onFail(String error);

        /**
         * progress stays 0 throughout when the server sends no Content-Length, because totalBytes
         * is then -1.
         */
        void onProgress(int progress, long downloadedBytes, long totalBytes);
    }

    public static void setResponseCommonCallback(ResponseCommonCallback callback) {
        responseCommonCallback = callback;
    }

    /**
     * Result of postSynchronous: successful mirrors a 2xx status; resultData is null only when the
     * call threw an IOException, and an empty body gives "".
     */
    public static class SynchronousData {
        private final boolean successful;
        private final String resultData;

        SynchronousData(boolean successful, String resultData) {
            this.successful = successful;
            this.resultData = resultData;
        }

        public boolean isSuccessful() {
            return successful;
        }

        public String getResultData() {
            return resultData;
        }
    }

    /**
     * Returns immediately; the outcome arrives later on the main thread through handler.
     */
    public static void post(Object tag, String url, Map<String, Object> params, String userAgent, HttpResponseHandler handler) {
        enqueue(client.newCall(formRequest(tag, url, params, userAgent)), handler);
    }

    public static void post(String url, Map<String, Object> params, String userAgent, HttpResponseHandler handler) {
        // Uses the URL as tag, so cancel(url) can stop it.
        post(url, url, params, userAgent, handler);
    }

    /**
     * Blocks the calling thread until the body is read, so it cannot run on the main thread, where
     * Android refuses network access.
     */
    public static SynchronousData postSynchronous(String url, Map<String, Object> params, String userAgent) {
        // try-with-resources closes the response and releases the connection even when reading the
        // body throws.
        try (Response response = client.newCall(formRequest(url, url, params, userAgent)).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            // Unlike the async path, the common callback runs here on the calling thread; it sees
            // non-2xx bodies too.
            notifyCommon(response.code(), body);
            return new SynchronousData(response.isSuccessful(), body);
        } catch (IOException e) {
            log("postSynchronous " + url + " : " + e);
            // Connect or read failure: no status exists, so the caller sees successful false and
            // null data.
            return new SynchronousData(false, null);
        }
    }

    public static void upload(String url, Map<String, Object> params, File file, HttpResponseHandler handler) {
        upload(url, url, params, file, handler);
    }

    /**
     * 表单字段在前、文件（字段名 file）在后，tag 用于 cancel
     */
    public static void upload(Object tag, String url, Map<String, Object> params, File file, final HttpResponseHandler handler) {
        // Form fields come first, in map iteration order; null values are skipped rather than sent
        // as empty strings.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    // text sends strings, numbers and booleans via toString and anything else as
                    // JSON.
                    builder.addFormDataPart(entry.getKey(), text(entry.getValue()));
                }
            }
        }
        // The file part is read from disk while the body is written, not loaded into memory here.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        final MultipartBody body = builder.build();
        // Wraps the finished multipart body so its bytes pass through a counting sink, giving
        // progress without changing what is sent.
        RequestBody progressBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                // Delegating keeps the Content-Length header and the percentage base the same
                // number.
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // If the length is unknown (-1), total is not positive and every reported percent
                // is 0.
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;
                    int lastPercent = -1;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // Example: 30,000 of 120,000 bytes written gives 30. Multiplying before
                        // dividing keeps the percentage exact, and long arithmetic avoids overflow
                        // on large files.
                        final int percent = total > 0 ? (int) (written * 100 / total) : 0;
                        // Posts only when the whole-number percentage changes, so a large file
                        // does not send one main-thread callback per chunk.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handler.onProgress(percent);
                                }
                            });
                        }
                    }
                });
                body.writeTo(counting);
                // Flushes the buffered wrapper so its last bytes reach the real sink before OkHttp
                // ends the request; without it the tail of the body could stay in the buffer.
                counting.flush();
            }
        };
        // Same result path as post: status and body go through enqueue and deliver.
        enqueue(client.newCall(new Request.Builder().url(url).tag(tag).post(progressBody).build()), handler);
    }

    /**
     * GET 下载到 file（先写 .tmp，完成后改名），tag 为地址，可用 cancel(url) 取消
     */
    public static void download(final String url, final File file, final DownloadCallback callback) {
        // Tagging with the URL is what lets cancel(url) find this call.
        Request request = new Request.Builder().url(url).tag(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log("download failure " + url + " : " + e);
                // Network errors and cancellations land here; the callback gets a user-facing
                // message, not the exception.
                failDownload(callback, "下载失败，请检查网络");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Bytes go to a sibling .tmp file so an interrupted download never leaves a
                // partial file under the final name.
                File tmp = new File(file.getAbsolutePath() + ".tmp");
                try {
                    // A non-2xx status fails before any file is touched.
                    if (!response.isSuccessful() || response.body() == null) {
                        failDownload(callback, "下载失败（" + response.code() + "）");
                        return;
                    }
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    // -1 when the server omits Content-Length; percent then stays 0 and -1 is
                    // passed on as totalBytes.
                    final long total = response.body().contentLength();
                    java.io.InputStream in = response.body().byteStream();
                    java.io.OutputStream out = new java.io.FileOutputStream(tmp);
                    try {
                        // Copies in 8 KB chunks on OkHttp's background thread.
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // Example: 4,096 of 8,192 bytes done gives 50.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                // Copied into a final local because done keeps changing after the
                                // Runnable is posted.
                                final long downloaded = done;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(percent, downloaded, total);
                                    }
                                });
                            }
                        }
                    } finally {
                        // Both streams close even when a read or write throws; that IOException
                        // then reaches the catch below, which deletes the .tmp file.
                        out.close();
                        in.close();
                    }
                    // Any existing file at the target is deleted first, so the new download
                    // replaces it.
                    if (file.exists()) {
                        file.delete();
                    }
                    // renameTo reports failure by returning false rather than throwing, so the
                    // result has to be checked.
                    if (!tmp.renameTo(file)) {
                        failDownload(callback, "保存文件失败");
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    // Drops the partial .tmp so a later attempt starts from nothing.
                    tmp.delete();
                    log("download " + url + " : " + e);
                    failDownload(callback, "下载失败，请检查网络");
                } finally {
                    // Runs on every path, including the early return for a bad status, so the
                    // connection is always released.
                    response.close();
                }
            }
        });
    }

    /**
     * All download failures go through here so onFail runs on the main thread like the other
     * callbacks.
     */
    private static void failDownload(final DownloadCallback callback, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(error);
            }
        });
    }

    /**
     * Matches tags with equals, so a URL string finds calls tagged with an equal URL; a null tag
     * cancels nothing.
     */
    public static void cancel(Object tag) {
        // Both lists are searched because a call may still be waiting in the queue or already
        // running.
        List<Call> calls = new ArrayList<Call>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag != null && tag.equals(call.request().tag())) {
                // A cancelled call ends in OkHttp's onFailure, so post and upload handlers receive
                // onFailure(-1) and a download gets onFail.
                call.cancel();
            }
        }
    }

    /**
     * Builds the URL-encoded POST shared by post and postSynchronous; null values are dropped.
     */
    private static Request formRequest(Object tag, String url, Map<String, Object> params, String userAgent) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), text(entry.getValue()));
                }
            }
        }
        // Logs the map as given, including entries dropped for being null.
        log("post " + url + " " + params);
        // User-Agent is set per request rather than on the shared client, so callers can vary it.
        return new Request.Builder().url(url).tag(tag).header("User-Agent", userAgent).post(form.build()).build();
    }

    /**
     * Example: 5 becomes "5", true becomes "true", and a List of 1 and 2 becomes "[1,2]".
     */
    private static String text(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return gson.toJson(value);
    }

    /**
     * Reads the whole body on OkHttp's thread, then hands status and text to deliver for the main
     * thread.
     */
    private static void enqueue(Call call, final HttpResponseHandler handler) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log("failure " + call.request().url() + " : " + e);
                // Connection errors and cancellations report code -1 with no body.
                deliver(handler, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // string() loads the full body into memory and can throw if the connection
                    // drops mid-read.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    log("failure " + call.request().url() + " : " + e);
                    deliver(handler, -1, null);
                    return;
                } finally {
                    // Closed in finally so the connection is released whether or not reading
                    // succeeded; the body text is already in memory.
                    response.close();
                }
                log("response " + response.code() + " " + call.request().url() + " : " + body);
                deliver(handler, response.code(), body);
            }
        });
    }

    /**
     * Runs on the main thread. A body with status 200-299 is success; everything else, including
     * code -1, goes to onFailure with that code.
     */
    private static void deliver(final HttpResponseHandler handler, final int code, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (body != null) {
                    // The common callback sees every received body, error statuses included,
                    // before the handler does.
                    notifyCommon(code, body);
                }
                if (body != null && code >= 200 && code < 300) {
                    handler.onSuccess(body);
                } else {
                    handler.onFailure(code);
                }
            }
        });
    }

    /**
     * Shared by the async and synchronous paths; with no callback set it does nothing.
     */
    private static void notifyCommon(int code, String body) {
        if (responseCommonCallback != null) {
            responseCommonCallback.onResponse(code, body);
        }
    }

    private static void log(String msg) {
        if (DEBUG_SHOW_LOG) {
            Log.d(TAG, msg);
        }
    }
}
