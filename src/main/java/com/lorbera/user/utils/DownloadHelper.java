/*
 * Downloads files into per-user folders under the app's external files dir and keeps, for each
 * user, a list of DownloadModel records that map a URL to a local path. startDownload checks that
 * list first and skips the network when the recorded file still exists. After a new download it
 * rewrites the list so each URL has one record. openFile and openFileByPath hand a stored file to
 * another app through a FileProvider URI. Video caching uses the cache dir and writes no record.
 */
package com.lorbera.user.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.user.DownloadPreferences;
import com.lorbera.user.model.DownloadModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载文件：存到本应用的 download/用户id 目录，每个用户记下载记录（地址 → 本地路径），下载后可用系统应用打开
 */
public class DownloadHelper {

    public static void startDownload(Context context, String userId, String fileName, String url,
                                     HttpComponent.DownloadCallback callback) {
        // Records made through this overload are marked to show in the download list.
        startDownload(context, true, userId, fileName, url, callback);
    }

    /**
     * 已下载过且文件还在时直接回调成功；showInMyDownload 为 false 的记录不在“我的下载”里显示
     */
    public static void startDownload(Context context, final boolean showInMyDownload, final String userId, String fileName,
                                     final String url, final HttpComponent.DownloadCallback callback) {
        DownloadModel record = getRecord(userId, url);
        // Both checks are needed: a record whose file was deleted falls through to a fresh
        // download. The cached path returns without any onProgress call.
        if (record != null && new File(record.getPath()).exists()) {
            callback.onSuccess(new File(record.getPath()));
            return;
        }
        // 名字没有后缀时用地址里的后缀，打开时按后缀找应用
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // Example: the name "report" with a URL ending in file.pdf becomes report.pdf.
        // "report.docx" is left as is, and so is "report" when the URL has no extension.
        if (!fileName.contains(".") && !TextUtils.isEmpty(extension)) {
            fileName = fileName + "." + extension;
        }
        // The folder is download/<userId> under external files, so the same name from the same
        // user lands on the same file.
        File file = new File(new File(context.getExternalFilesDir(null), "download/" + userId), fileName);
        HttpComponent.download(url, file, new HttpComponent.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                // The list is read again at completion time rather than reusing the one getRecord
                // read.
                List<DownloadModel> list = DownloadPreferences.getList(userId);
                if (list == null) {
                    list = new ArrayList<>();
                }
                // 同一地址只留最新一条
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (url.equals(list.get(i).getUrl())) {
                        list.remove(i);
                    }
                }
                // The new record goes at the end, with the absolute path of the written file and
                // the showInMyDownload flag.
                list.add(new DownloadModel(url, file.getAbsolutePath(), showInMyDownload));
                DownloadPreferences.setList(userId, list);
                callback.onSuccess(file);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }

            @Override
            public void onProgress(int progress, long downloadedBytes, long totalBytes) {
                callback.onProgress(progress, downloadedBytes, totalBytes);
            }
        });
    }

    /**
     * 视频缓存到 cache/video，不记下载记录
     */
    public static void startDownloadVideo(String url, HttpComponent.DownloadCallback callback) {
        // The file is named after the URL's last path segment, so the same URL maps to the same
        // cache file. No record is checked, so each call downloads again.
        File file = new File(new File(ApiBase.mContext.getCacheDir(), "video"), Uri.parse(url).getLastPathSegment());
        HttpComponent.download(url, file, callback);
    }

    /**
     * 按下载记录打开该地址下载的文件
     */
    public static void openFile(Context context, String userId, String url) {
        DownloadModel record = getRecord(userId, url);
        if (record == null) {
            Toast.makeText(context, "文件不存在，请重新下载", Toast.LENGTH_SHORT).show();
            return;
        }
        // A record whose file is gone gets the same toast from openFileByPath.
        openFileByPath(context, record.getPath());
    }

    public static void openFileByPath(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(context, "文件不存在，请重新下载", Toast.LENGTH_SHORT).show();
            return;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".download", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // The read grant lets the receiving app open the content URI; NEW_TASK allows starting
        // from a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    private static DownloadModel getRecord(String userId, String url) {
        List<DownloadModel> list = DownloadPreferences.getList(userId);
        // The first record with the URL wins; startDownload removes older records for a URL before
        // adding a new one.
        if (list != null) {
            for (DownloadModel model : list) {
                if (url.equals(model.getUrl())) {
                    return model;
                }
            }
        }
        return null;
    }
}
