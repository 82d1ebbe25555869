/*
 * A WebView for pages that call native code. A callback registered through the static
 * initNativeWebviewCallback supplies a JavaScript interface object for each new view, and init
 * injects it under the name "android". The hosting activity forwards activity and permission
 * results, which reach that callback along with the same interface object. executeJs sends results
 * back by calling the page's global nativeCallback function on the view's UI thread. FileUtils
 * turns file or content Uris into local file paths.
 */
package com.lorbera.framework.ui.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.lorbera.framework.config.BaseAppConstants;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 与 H5 交互的 WebView：应用用 initNativeWebviewCallback 提供 JS 接口对象（以 "android" 注入），
 * 页面的 onActivityResult / onRequestPermissionsResult 经这里转给它；结果用 executeJs 回给 H5
 */
public class NativeWebView extends WebView {
    private static final String JS_INTERFACE_NAME = "android";
    @SuppressWarnings("rawtypes")
    private static NativeWebViewCallback nativeWebViewCallback;

    /**
     * Kept so results go back to the same object the page is talking to.
     */
    private Object jsInterface;
    private NativeWebViewListener listener;

    /**
     * 应用提供的 JS 接口对象
     */
    public interface NativeWebViewCallback<T> {
        /**
         * Called once per view from init; the returned object is injected as "android" and is
         * passed back as the first argument of the two result methods.
         */
        T getJavascriptInterface(NativeWebView webView);

        void onActivityResult(T jsInterface, int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(T jsInterface, int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * 承载页面
     */
    public interface NativeWebViewListener {
        Activity getActivity();
    }

    public static void initNativeWebviewCallback(NativeWebViewCallback<?> callback) {
        // A later call replaces the callback: views made earlier keep their interface object, but
        // result forwarding always reads the current callback.
        nativeWebViewCallback = callback;
    }

    public NativeWebView(Context context) {
        super(context);
        init();
    }

    public NativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        // JavaScript must be on for the injected interface to be reachable from the page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        // With no callback registered, nothing is injected, jsInterface stays null and both result
        // methods do nothing.
        if (nativeWebViewCallback != null) {
            jsInterface = nativeWebViewCallback.getJavascriptInterface(this);
            addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
        }
    }

    public void setListener(NativeWebViewListener listener) {
        this.listener = listener;
    }

    public NativeWebViewListener getListener() {
        return listener;
    }

    /**
     * 回调 H5：nativeCallback(actionId, code, data)，code 0 成功、1 失败；可在任意线程调用
     */
    public void executeJs(String actionId, int code, String data) {
        // JSONObject.quote escapes each string and wraps it in double quotes, so any text becomes
        // a valid JS string literal; actionId "a1", code 0 and null data give
        // javascript:nativeCallback("a1",0,"").
        final String script = "javascript:nativeCallback(" + JSONObject.quote(actionId) + "," + code + ","
                + JSONObject.quote(data == null ? "" : data) + ")";
        // Posting runs the script on the view's UI thread, which is why callers may be on any
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed: the callback may never have been set, and jsInterface is null
        // for a view built before registration.
        if (nativeWebViewCallback != null && jsInterface != null) {
            nativeWebViewCallback.onActivityResult(jsInterface, requestCode, resultCode, data);
        }
    }

    @SuppressWarnings("unchecked")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (nativeWebViewCallback != null && jsInterface != null) {
            nativeWebViewCallback.onRequestPermissionsResult(jsInterface, requestCode, permissions, grantResults);
        }
    }

    /**
     * 选择结果 Uri 转成本地文件路径
     */
    public static class FileUtils {

        /**
         * file:// 直接取路径；content:// 取媒体库的 _data，取不到时复制到临时目录再返回副本路径；失败返回 null
         */
        public static String getPath(Context context, Uri uri) {
            // A null Uri, or a scheme other than file or content, yields null.
            if (uri == null) {
                return null;
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            if (!"content".equalsIgnoreCase(uri.getScheme())) {
                return null;
            }
            // A path from the "_data" column is used only if a file exists there; otherwise the
            // content is copied.
            String path = queryData(context, uri);
            if (path != null && new File(path).exists()) {
                return path;
            }
            return copyToCache(context, uri);
        }

        private static String queryData(Context context, Uri uri) {
            Cursor cursor = null;
            // Any exception from the provider is swallowed, and the lookup then counts as having
            // no path.
            try {
                cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("_data");
                    return index >= 0 ? cursor.getString(index) : null;
                }
            } catch (Exception ignored) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        private static String copyToCache(Context context, Uri uri) {
            // Fallback name built from the current time in milliseconds, used when no usable
            // display name is found.
            String name = "file_" + System.currentTimeMillis();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    // getName keeps only the last segment of the display name, and empty, "." and
                    // ".." are rejected, so the copy lands directly in the temp cache directory.
                    String displayName = new File(cursor.getString(0)).getName();
                    if (!displayName.isEmpty() && !".".equals(displayName) && !"..".equals(displayName)) {
                        name = displayName;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // FileOutputStream overwrites any file of the same name already in the temp directory.
            File out = new File(BaseAppConstants.getTempCachePath(), name);
            InputStream in = null;
            OutputStream os = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return null;
                }
                os = new FileOutputStream(out);
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                // The path is returned only after the whole stream is copied; any exception during
                // the copy yields null.
                return out.getAbsolutePath();
            } catch (Exception e) {
                return null;
            } finally {
                // Streams are closed whether or not the copy succeeded, and errors while closing
                // are ignored.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
