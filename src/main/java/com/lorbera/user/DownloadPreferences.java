/*
 * Stores each user's download records as a JSON list in a private SharedPreferences file, keyed by
 * "download_list_" plus the user id. init must run first, because every other method reads the
 * static prefs. The asynchronous getList reads on a new thread and posts the result to the main
 * thread.
 */
package com.lorbera.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.user.model.DownloadModel;

import java.util.List;

/**
 * 每个用户的下载记录
 */
public class DownloadPreferences {
    private static SharedPreferences prefs;

    public interface CallbackList {
        void onLoadSuccess(List<DownloadModel> list);
    }

    public static void init(Context context) {
        // The application context is used so that the static field never holds on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences("download_prefs", Context.MODE_PRIVATE);
    }

    public static List<DownloadModel> getList(String userId) {
        String json = prefs.getString("download_list_" + userId, null);
        // Gson returns null here when no list has been stored for this user.
        return new Gson().fromJson(json, new TypeToken<List<DownloadModel>>() {
        }.getType());
    }

    public static void setList(String userId, List<DownloadModel> list) {
        // apply commits in memory at once and writes to disk in the background.
        prefs.edit().putString("download_list_" + userId, new Gson().toJson(list)).apply();
    }

    /**
     * 在后台线程读取，主线程回调
     */
    public static void getList(final String userId, final CallbackList callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<DownloadModel> list = getList(userId);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadSuccess(list);
                    }
                });
            }
        }).start();
    }
}
