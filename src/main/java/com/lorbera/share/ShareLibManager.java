/*
 * Wraps the share SDK for third-party login and one-tap sharing. init must run first: it records
 * the privacy-policy grant, prepares loop sharing and keeps the app-level listener that
 * getLibListener returns. OneKeyShare blocks repeated taps with the static delayed flag and shows
 * a progress dialog. It then hands the image to saveShareImage, which loads it with Glide, writes
 * it to one fixed cache file and calls back with the local path (or null) so the share panel can
 * be built. thirdLogin picks a platform from a type string, clears any saved authorization and
 * starts a new one.
 */
package com.lorbera.share;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.loopshare.LoopShareResultListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.utils.FileUtils;
import com.mob.MobSDK;

import java.io.File;
import java.util.HashMap;

/**
 * 分享相关逻辑管理类
 */


public class ShareLibManager {

    private static ShareLibListener libListener;

    public static void init(Application application, ShareLibListener listener) {
        // Reports the privacy-policy grant as accepted before the loop-share setup below makes its
        // SDK call.
        MobSDK.submitPolicyGrantResult(true);
        libListener = listener;
        // Both callbacks are empty, so loop-share results and errors are dropped here.
        ShareSDK.prepareLoopShare(new LoopShareResultListener() {
            @Override
            public void onResult(Object o) {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    public static ShareLibListener getLibListener() {
        return libListener;
    }

    /**
     * Has no members; it is only stored by init and handed back by getLibListener.
     */
    public interface ShareLibListener {

    }

    /**
     * 第三方登录（微信、QQ、微博）
     *
     * @param type     qq\weibo\weixin
     * @param listener 授权成功返回结果
     */
    public static void thirdLogin(String type, final PlatformActionListener listener) {
        // type must equal one of the three strings exactly, case-sensitive, for a platform to be
        // chosen.
        Platform platform = null;
        if (type.equals("qq")) {
            platform = ShareSDK.getPlatform(QQ.NAME);
        } else if (type.equals("weibo")) {
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        } else if (type.equals("weixin")) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
        }

        //如果授权了,移除授权
        platform.removeAccount(true);
        platform.SSOSetting(false);
        // Each callback is forwarded unchanged to the caller's listener, which is invoked without
        // a null check, so listener must be non-null.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                listener.onComplete(platform, i, hashMap);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                listener.onError(platform, i, throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                listener.onCancel(platform, i);
            }
        });
        // Starts authorization; the result arrives later through the listener set above.
        platform.authorize();
    }


    /**
     * Set before any work starts. It is cleared either on the empty-field early return or 2000 ms
     * after the share panel is shown; calls in between return at once.
     */
    static private boolean delayed = false;//分享后2秒内不能重复进行分享
    /**
     * Every saved share image goes to this one name, so each save replaces the previous file.
     */
    static String fileName = "shareImg.jpg";


    /**
     * Same as the six-argument overload with no result callback.
     */
    public static void OneKeyShare(final Activity context, String title, String content, String imgurl, String url) {
        ShareLibManager.OneKeyShare(context, title, content, imgurl, url, null);
    }

    public static void OneKeyShare(final Activity context, String title, String content, String imgurl, String url, PlatformActionListener listener) {
        if (delayed == true) {
            return;
        }
        delayed = true;
        // Created on the calling thread, so that thread needs a Looper; it later posts the reset
        // of delayed.
        final Handler handler = new Handler();
        Log.d("share", "弹出分享:" + url + ";" + title + ";" + content + ";" + imgurl + ";");
        // imgurl may be null; only url, title and content are required. The flag is cleared here
        // because no panel will be shown to schedule the reset.
        if (url == null || title == null || content == null) {
            delayed = false;
            Toast.makeText(context, "分享的标题、内容、链接不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String imglocal = imgurl;
        // A null or empty imgurl falls back to the bundled share_icon drawable as an
        // android.resource URI, so Glide still has an image to load and save.
        if (imgurl == null || imgurl.equals("")) {
            imglocal = "android.resource://" + context.getPackageName() + "/" + R.drawable.share_icon;
        }

        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("请稍后");
        pd.show();

        // setImageUrl later gets this original imgurl, not the fallback URI, so the network URL
        // can be null or empty while the local path points at the saved icon.
        final String finalImgurl = imgurl;
        final String finalTitle = title;
        final String finalUrl = url;
        final String finalContent = content;
        saveShareImage(context, imglocal, new OnSaveImageHandler() {
            @Override
            public void onFinish(String path) {
                // title标题
                OnekeyShare oks = new OnekeyShare();
                //Android 8.0 上使用指定主题
                if (Build.VERSION.SDK_INT == 26) {
                    oks.setTheme(OnekeyShareTheme.fromValue(1));
                }
                oks.setTitle(finalTitle);
                // titleUrl是标题的网络链接
                oks.setTitleUrl(finalUrl);
                // text是分享文本
                oks.setText(finalContent);
                // imageUrl是图片的网络路径，imagePath是图片的本地路径
                oks.setImageUrl(finalImgurl);
                // path is null when loading or saving failed; the panel then has only the network
                // URL.
                oks.setImagePath(path);

                // url是分享的链接
                oks.setUrl(finalUrl);
                // comment是对这条分享的评论
                oks.setComment("");
                // site是分享此内容的网站名称
                oks.setSite(context.getString(R.string.app_name));
                // siteUrl是分享此内容的网站地址
                oks.setSiteUrl(finalUrl);

                // 启动分享GUI
                oks.setSilent(true);
                if (listener != null) {
                    oks.setCallback(listener);
                }
                oks.show(context);
                // The dialog is dismissed only here, so it stays up until the Glide callback
                // fires.
                pd.dismiss();
                // Resets the repeat-tap guard; a second OneKeyShare within 2000 ms of showing the
                // panel returns without effect.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ShareLibManager.delayed = false;
                    }
                }, 2000);
            }
        });
    }


    /**
     * Loads imgUrl as a bitmap with Glide bound to context. It reports a local file path through
     * onSaveImageHandler, or null when loading fails or FileUtils.saveBitmap returns null. The
     * handler may be null.
     */
    public static void saveShareImage(Context context, String imgUrl, final OnSaveImageHandler onSaveImageHandler) {
        Glide.with(context)
                .asBitmap()
                .load(imgUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (onSaveImageHandler != null) {
                            onSaveImageHandler.onFinish(null);
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        String pathstr = BaseAppConstants.getImageLoaderCachePath() + fileName;
                        File file = new File(BaseAppConstants.getImageLoaderCachePath(), fileName);
                        // The old file is deleted before writing, so after a successful save the
                        // file holds only the latest image.
                        if (file.exists()) {
                            file.delete();
                        }
                        // A null result from saveBitmap counts as failure, and the caller gets
                        // null instead of the path.
                        if (FileUtils.saveBitmap(BaseAppConstants.getImageLoaderCachePath(), fileName, bitmap) == null) {
                            pathstr = null;
                        }
                        if (onSaveImageHandler != null) {
                            onSaveImageHandler.onFinish(pathstr);
                        }
                    }
                });
    }


    /**
     * Receives the saved image's local path, or null on failure.
     */
    public interface OnSaveImageHandler {
        void onFinish(String localPath);
    }


}
