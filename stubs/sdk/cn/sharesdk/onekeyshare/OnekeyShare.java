/*
 * Picking a platform never contacts it. The share fields, platform name and theme are copied into
 * ShareSDK.sent, and onComplete is called at once with an empty result, so this class never calls
 * onError or onCancel. setSilent only stores a flag.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's one-key-share panel. show() opens a real dialog listing the platforms;
 * picking one records the share in {@link ShareSDK#sent} (a send to nowhere) and reports it
 * complete to the callback.
 */
public class OnekeyShare {
    private static final String[] NAMES = {Wechat.NAME, QQ.NAME, SinaWeibo.NAME};
    private static final String[] LABELS = {"微信", "QQ", "新浪微博"};

    private final HashMap<String, Object> params = new HashMap<>();
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    private PlatformActionListener callback;

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void setTitle(String v) {
        params.put("title", v);
    }

    public void setTitleUrl(String v) {
        params.put("titleUrl", v);
    }

    public void setText(String v) {
        params.put("text", v);
    }

    public void setImageUrl(String v) {
        params.put("imageUrl", v);
    }

    public void setImagePath(String v) {
        params.put("imagePath", v);
    }

    public void setUrl(String v) {
        params.put("url", v);
    }

    public void setComment(String v) {
        params.put("comment", v);
    }

    public void setSite(String v) {
        params.put("site", v);
    }

    public void setSiteUrl(String v) {
        params.put("siteUrl", v);
    }

    public void setSilent(boolean silent) {
        params.put("silent", silent);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Platform platform = ShareSDK.getPlatform(NAMES[which]);
                        HashMap<String, Object> record = new HashMap<>(params);
                        record.put("platform", platform.getName());
                        record.put("theme", theme.name());
                        ShareSDK.sent.add(record);
                        if (callback != null) {
                            callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
