/*
 * Runs the launch screen: it asks for consent to the user agreement and privacy policy once, then
 * sets up the app's libraries and decides where the user goes next. Once the user has consented,
 * it fetches a boot page, downloads its image or video in the background and, after a fixed wait,
 * either shows that advert with a countdown or routes on straight away. A single Handler drives
 * the timing through two message codes, and the download callbacks only set shared fields
 * (bootPage, downloadSuccess, videoPath) that the timed check reads later. toNextActivity is the
 * one exit, which picks the guide, login, role choice or main screen from stored preferences.
 * initApp registers listeners with the framework, user, IM and share libraries, which supply
 * server addresses, page classes and the logout routine the rest of the app calls back into.
 */
package com.torsarex.smartcampus.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hyphenate.EMCallBack;
import com.hyphenate.chatuidemo.ImHelper;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.net.RequestEntityBuilder;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.framework.ui.widgets.NativeWebView;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.DeviceUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.StatusBarUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.micro.lesson.ui.HaveJoinedLessonActivity;
import com.lorbera.micro.lesson.ui.LessonSelectActivity;
import com.lorbera.micro.lesson.ui.MainMicroLessonActivity;
import com.lorbera.repository.ui.RepositoryUploadedListActivity;
import com.lorbera.share.ShareLibManager;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.BootPageModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.ui.activity.LoginActivity;
import com.lorbera.user.ui.activity.PrivatePolicyActivity;
import com.lorbera.user.ui.activity.RegistProtocolActivity;
import com.lorbera.user.ui.activity.UserRoleSwichActivity;
import com.lorbera.user.utils.DownloadHelper;
import com.lorbera.user.utils.UserHelper;
import com.torsarex.app.imlib.IMLibManager;
import com.torsarex.app.imlib.utils.HuanXinUtil;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.CrashHandler;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.config.AppConstants;
import com.torsarex.smartcampus.utils.BannerClickUtil;
import com.torsarex.smartcampus.utils.HistoryVersionUtil;
import com.torsarex.smartcampus.utils.MessageActionUtil;
import com.torsarex.smartcampus.utils.WebNativeUtil;
import com.torsarex.smartcampus.utils.WebStart;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SplashActivity extends BaseActivity {

    /**
     * Log tag for TLog calls in this activity; the static helpers and surfaceDestroyed log under
     * the inherited TAG_LOG instead.
     */
    private String TAG = "SplashActivity_";
    private ImageView iv_splash_icon;
    private LinearLayout ll_jump;
    private View view_click_event;
    private TextView tv_second;
    private SurfaceView mSurfaceView;
    private MediaPlayer mMediaPlayer;
    private String videoPath;
    private AlertDialog agreeDialog;

    /**
     * Request code for the advert web page; onActivityResult uses it to route on once that page
     * returns, whatever its result code.
     */
    private final int REQUEST_CODE_AD = 100;
    /**
     * Handler message code for the one-off check fired 2 seconds after start, which decides
     * whether to show the advert.
     */
    private final int WAIT_TO_SECOND = 10;
    /**
     * Handler message code for the once-per-second countdown tick while the advert is shown.
     */
    private final int SHOW_AD = 11;
    /**
     * Seconds left on the countdown. The initial 3 is replaced by the boot page's time before any
     * tick is sent, so it only matters as a fallback value.
     */
    private int adsShowSecond = 3;
    /**
     * Boot page returned by the server. It stays null if the request fails or has not answered by
     * the time the 2-second check runs, and that check then routes on.
     */
    private BootPageModel bootPage;
    /**
     * Set by whichever download finishes, image or video. It is read only once, in
     * showImageOrShowVideoOrToNext, so a download that completes after that check has no effect.
     */
    private boolean downloadSuccess;
    private FrameLayout fl_container;

    /**
     * Runs on the main thread, so the countdown text can be changed directly here. Both message
     * codes are removed in onDestroy, so no tick or check fires after the activity is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WAIT_TO_SECOND:
                    showImageOrShowVideoOrToNext();
                    break;
                case SHOW_AD:
                    // Countdown trace for a boot page time of 3: the screen shows 3. One second
                    // later it shows 2, and after another second it shows 1. On the third tick
                    // adsShowSecond is 1, which fails the test, so the app routes on after 3
                    // seconds in total.
                    if (adsShowSecond > 1) {
                        adsShowSecond--;
                        tv_second.setText(String.valueOf(adsShowSecond));
                        // Each tick schedules the next one, so removing SHOW_AD stops the whole
                        // chain.
                        mHandler.sendEmptyMessageDelayed(SHOW_AD, 1000);
                    } else {
                        toNextActivity();
                    }

                    break;
            }
        }
    };

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        // Layout holding the advert image, the video surface, the skip box with its seconds text
        // and a click overlay for the advert.
        return R.layout.activity_splash;
    }

    @Override
    protected void initViewsAndEvents() {
        //判断用户是否阅读和同意《用户协议》和《隐私政策》
        if (AppPreferences.getIsAgree()) {
            // initApp runs on every consented launch because the libraries are set up here rather
            // than at process start; it must come before any library call below, such as
            // getBootPage.
            initApp();
            //首页重置为首页
            UserPreferences.setHistoryPage(0);
            StatusBarUtil.setDarkMode(this);
            fl_container = $(R.id.fl_container);
            ll_jump = $(R.id.ll_jump);
            view_click_event = $(R.id.view_click_event);
            tv_second = $(R.id.tv_second);
            iv_splash_icon = $(R.id.iv_splash_icon);
            // After consent, the splash loads the boot page and waits 2 seconds; it then shows the
            // boot page's advert when one has downloaded, or routes on.
            initEvent();
            // The request is asynchronous; its result only lands in fields and is never shown
            // directly.
            getBootPage();
            // The 2-second delay is the whole window the boot page request and its download get.
            // Anything not finished by then is skipped for this launch.
            mHandler.sendEmptyMessageDelayed(WAIT_TO_SECOND, 2000);
        } else {
            // Without consent, no library is set up and no boot page is requested; the dialog's
            // buttons decide what happens next.
            showAgreeDialog();
        }

    }

    /**
     * 判断当天是否第一次打开APP，应用首次安装也会返回true
     */
    public static boolean isTodayFirstStartApp(Context context) {
        // Stores today's date as yyyy-MM-dd, using the default locale and time zone, and returns
        // true only when the stored string differs. A second call on the same day therefore
        // returns false.
        try {
            SharedPreferences preferences = context.getSharedPreferences("NB_TODAY_FIRST_START_APP", Context.MODE_PRIVATE);
            String startAppTime = preferences.getString("splashStartAppTime", "2020-01-08");
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            String currentTime = formater.format(new Date());
            if (!TextUtils.isEmpty(currentTime) && !TextUtils.isEmpty(startAppTime)
                    && !startAppTime.equals(currentTime)) {
                // commit writes synchronously, so the new date is on disk before true is returned.
                preferences.edit().putString("splashStartAppTime", currentTime).commit();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG_LOG, "是否为今日首次启动APP,获取异常: " + e.toString());
            // Any failure counts as a first start, so callers lean toward treating the day as new.
            return true;
        }
    }

    private void initEvent() {
        // The skip box shows only while an advert is up. Removing SHOW_AD first stops a pending
        // tick from calling toNextActivity a second time.
        ll_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(SHOW_AD);
                toNextActivity();

            }
        });
    }

    private void setAdClickEvent() {
        // Registered only once an advert is actually shown, so taps on the overlay do nothing
        // before then. Nothing happens when the boot page has no jump URL.
        view_click_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bootPage != null && !TextUtils.isEmpty(bootPage.getJumpUrl())) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", bootPage.getJumpUrl());
                    // Both pending messages are removed so the countdown cannot route away while
                    // the web page is open; onActivityResult routes on when it returns.
                    startActivityForResult(intent, REQUEST_CODE_AD);
                    mHandler.removeMessages(WAIT_TO_SECOND);
                    mHandler.removeMessages(SHOW_AD);
                }
            }
        });
    }

    /**
     * 获取开机页
     */
    private void getBootPage() {
        // Only a successful response changes any state. A failure leaves bootPage null, so the
        // timed check routes on.
        ApiUser.getBootPage(new ApiBase.ResponseMoldel<BootPageModel>() {
            @Override
            public void onSuccess(BootPageModel response) {

                bootPage = response;
                Integer state = bootPage.getState();
                final String url = bootPage.getImageUrl();
                // State 1 means an image and state 2 a video; the image URL field holds the media
                // address for both. Any other state downloads nothing.
                if (state != null && !TextUtils.isEmpty(url)) {
                    if (state == 1) {
                        downloadImage(url);
                    }
                    if (state == 2) {
                        downloadVideo(url);
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }

    private void downloadImage(String url) {
        // The bitmap is dropped; only the flag is kept. showImageOrShowVideoOrToNext later
        // displays the same URL through ImageLoaderHelper.
        Glide.with(mContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load leaves downloadSuccess false, so the advert is skipped.
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                downloadSuccess = true;
            }
        });
    }

    private void downloadVideo(String url) {
        TLog.i(TAG, "downloadVideo() -- onLoadingStartedd() : " + System.currentTimeMillis());
        // The video is saved to a file because MediaPlayer later plays it from videoPath. A
        // failure leaves both the flag and the path unset.
        DownloadHelper.startDownloadVideo(url, new HttpComponent.DownloadCallback() {

            @Override
            public void onSuccess(File file) {
                downloadSuccess = true;

                // Set next to the flag; the video branch of the check still tests the path on its
                // own before playing.
                videoPath = file.getAbsolutePath();
                TLog.i(TAG, "downloadVideo() -- onLoadingComplete() : " + System.currentTimeMillis());
                TLog.i(TAG, "downloadVideo() -- onLoadingComplete() : " + file.getAbsolutePath());
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onProgress(int responseLength, long current, long total) {

            }
        });
    }

    /**
     * 显示用户协议
     */
    private void showAgreeDialog() {
        // A fixed window the user must answer: it cannot be dismissed by touching outside or by
        // pressing back.
        View view = View.inflate(mContext, R.layout.dialog_agree, null);
        agreeDialog = new AlertDialog.Builder(mContext)
                .setView(view)
                .create();
        agreeDialog.show();
        agreeDialog.setCanceledOnTouchOutside(false);
        agreeDialog.setCancelable(false);
        // The transparent background and zero padding let the custom layout fill the dialog window
        // edge to edge.
        agreeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //去掉dialog的间距
        agreeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tvContent = view.findViewById(R.id.tv_content);
        //设置最大高度
        int maxHeight = getWindowManager().getDefaultDisplay().getHeight() - DensityUtil.dip2px(this, 300);
        tvContent.setMaxHeight(maxHeight);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvYes = view.findViewById(R.id.tv_yes);

        String contentText = "欢迎您使用我们的产品和服务！我们深知个人信息对您的重要性，您的信任对我们非常重要，我们将根据法律法规要求并参照行业最佳实践为您的个人信息安全提供充分保障。为此，学优宝服务提供者建议您认真阅读《隐私政策》《用户协议》以便您充分了解，在您使用学优宝的产品和服务的过程中，我们会如何收集、使用、共享、存储和保护您的个人信息，以及您可以如何管理您的个人信息。";

        SpannableString spannableString = new SpannableString(contentText);
        // The span offsets are fixed character ranges, 95 to 101 and 101 to 107, into contentText,
        // each six characters long like the titles they mark. Any edit to the text before or
        // inside them must shift these numbers to match.
        spannableString.setSpan(new MyClickableSpan("《隐私政策》"), 95, 101, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new MyClickableSpan("《用户协议》"), 101, 107, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //将文本放在TextView中
        tvContent.setText(spannableString, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consent flag is saved before setup, so the next launch takes the consented
                // branch of initViewsAndEvents. This first launch goes straight to toNextActivity
                // and never requests a boot page.
                agreeDialog.cancel();
                AppPreferences.setIsAgree(true);
                initApp();
                toNextActivity();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeDialog.cancel();
                // Posts event code -1 on the default EventBus, the same code tokenOut posts.
                // Nothing in this activity finishes it here, so what follows depends on that
                // event's subscribers.
                EventBus.getDefault().post(new EventCenter(-1));
            }
        });
    }

    /**
     * 判断是否展示开机页：图片或视频或都不展示
     */
    private void showImageOrShowVideoOrToNext() {
        // Each check below falls through to toNextActivity, so one missing piece skips the advert:
        // no response, a missing state, an empty URL, a time of zero or less, or an unfinished
        // download.
        if (bootPage == null) {
            toNextActivity();
            return;
        }

        Integer state = bootPage.getState();
        String url = bootPage.getImageUrl();
        Integer second = bootPage.getTime();
        if (state == null || TextUtils.isEmpty(url) || second == null || second <= 0) {
            toNextActivity();
            return;
        }
        if (!downloadSuccess) {
            toNextActivity();
            return;
        }
        // The server's time replaces the default. For example, a time of 5 shows 5 and routes on
        // after five ticks.
        adsShowSecond = second;
        if (state == 1) {
            ll_jump.setVisibility(View.VISIBLE);
            tv_second.setText(String.valueOf(adsShowSecond));
            // The image branch needs nothing beyond the flag, since it reloads the URL for
            // display.
            ImageLoaderHelper.displayImage(mContext, url, iv_splash_icon, 0);
            mHandler.sendEmptyMessageDelayed(SHOW_AD, 1000);
            setAdClickEvent();
        } else if (state == 2) {
            // Guards against a video state whose image download set the flag: that can only happen
            // if the state changed between requests. Without a file there is nothing to play.
            if (TextUtils.isEmpty(videoPath)) {
                toNextActivity();
                return;
            }

            ll_jump.setVisibility(View.VISIBLE);
            tv_second.setText(String.valueOf(adsShowSecond));
            mSurfaceView = findViewById(R.id.surfaceView);
            // Playback starts only when the surface exists; the callback reads videoPath at that
            // point.
            mSurfaceView.getHolder().addCallback(surfaceCallback);
            mSurfaceView.setVisibility(View.VISIBLE);
            // The countdown runs on its own clock from here and does not wait for the video to be
            // prepared or to start.
            mHandler.sendEmptyMessageDelayed(SHOW_AD, 1000);
            setAdClickEvent();
        } else {
            toNextActivity();
        }
    }

    /**
     * Creates the MediaPlayer only once the surface is ready. Playback is muted and starts from
     * the prepared listener because prepareAsync returns before the player is ready.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            TLog.i(TAG, "surfaceCreated() ...");

            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDisplay(holder);
                mMediaPlayer.setDataSource(videoPath);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setVolume(0,0);
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
            } catch (IOException e) {
                // If the data source cannot be opened, the countdown is stopped and the app routes
                // on at once.
                e.printStackTrace();
                mHandler.removeMessages(SHOW_AD);
                toNextActivity();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player is not released here; onDestroy stops and releases it.
            TLog.d(TAG_LOG, "onSurfaceDestroy.");
        }
    };

    /**
     * 进入下一页
     */
    private void toNextActivity() {
        // Checked in order: guide, then login when no user is stored, then role choice when no
        // role is stored, then the main page. Every branch but one finishes this activity as it
        // starts the next screen.
        if (AppPreferences.getGuideShow()) {
            GuideActivity.actionStart(mContext);
            finish();
        } else if (UserPreferences.getUserInfo() == null) {

            // One-key login is tried only when both permissions are granted and the stored
            // rejected flag is set. Otherwise the login page opens.
            if (checkPermissionAllGranted(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            }) && UserPreferences.getPermissionRejected()) {
                //拉取一键登录
                UserHelper.doOneKeyLogin(this, FrameworkLibManager.getLibListener().getWxServerAddr() + "/app/privacy_policy_xue_user.html?serverType=" + FrameworkLibManager.getLibListener().getServerType(), FrameworkLibManager.getLibListener().getWxServerAddr() + "/app/privacy_policy_xue.html?serverType=" + FrameworkLibManager.getLibListener().getServerType());
            } else {
                LoginActivity.actionStart(mContext);
                finish();
            }
        } else if (TextUtils.isEmpty(UserPreferences.getCurrentUserRoleId())) {
            Intent intent = new Intent(mContext, UserRoleSwichActivity.class);
            // The form_login extra is passed to the role choice page.
            intent.putExtra("form_login", true);
            startActivity(intent);
            finish();
        } else {
            //获取首页功能团列表（获取全部）
            ApiUser.getHomepageButtonAll(mContext, new ApiBase.ResponseMoldel<List<HomeMenuModel>>() {
                @Override
                public void onFailure(int code, String errorMsg) {
                    MainActivity.actionStart(mContext);
                    finish();
                }

                @Override
                public void onSuccess(List<HomeMenuModel> response) {
                    UserPreferences.setHomeMenuAllList(response);
                    MainActivity.actionStart(mContext);
                    finish();
                }
            });
        }

    }

    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        // Below API 23, permissions are granted at install time, so the check passes without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0才用动态权限
            return true;
        }
        // Stops at the first permission not granted. An empty array passes.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_AD) {
            toNextActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both messages are removed so a pending check or tick cannot start another screen after
        // this one is gone.
        mHandler.removeMessages(WAIT_TO_SECOND);
        mHandler.removeMessages(SHOW_AD);
        if (mMediaPlayer != null) {
            // The player is stopped only while playing, then released and set to null so a second
            // onDestroy does nothing.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * A tappable span that opens one of the two policy pages, chosen by the title text it was
     * created with.
     */
    class MyClickableSpan extends ClickableSpan {

        private String text;

        public MyClickableSpan(String text) {
            super();
            this.text = text;

        }

        @Override
        public void onClick(View widget) {
            // This can run before consent, when initApp has not yet set up the framework. So it
            // sets up preferences and the base server addresses itself before opening a page. The
            // fallback addresses match those in initFrameworkLib and have to stay in step with
            // them.
            BasePreferences.init(SplashActivity.this);
            String hostServer = AppPreferences.getHostServer();
            BaseRequestConst.setBaseServerAddress(hostServer != null ? hostServer : "https://api.campus-app.example",
                    "https://static.campus-app.example/app-teacher/index.html");
            // Only the exact privacy policy title opens PrivatePolicyActivity; any other text
            // opens the registration agreement.
            if (text.equals("《隐私政策》")) {
                Intent intent = new Intent(mContext, PrivatePolicyActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, RegistProtocolActivity.class);
                startActivity(intent);
            }
        }

        //设置文字颜色
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // A fixed link colour, applied on every redraw after the default link style.
            ds.setColor(Color.parseColor("#007AFF"));
            // 设置这属性，可以去掉下划线。
            ds.setUnderlineText(false);
        }
    }


    private void initApp() {
        // Everything here runs only after the user agrees: from the consent button, and on every
        // later launch. The crash handler goes first so failures during the library setup below
        // are caught.
        CrashHandler.getInstance().init(this);
        // The framework comes first because the other steps rely on it. The user and IM listeners
        // reach back through FrameworkLibManager.getLibListener, and toNextActivity reads its
        // server addresses.
        initFrameworkLib();
        initUserLib();
        initImLib();
        initShareLib();
        // Debug mode is off before init, so push logging stays quiet from the start.
        JPushInterface.setDebugMode(false);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);        // 初始化 JPush

        // Grants the push SDK's collection consent only here, after the user has agreed.
        JCollectionAuth.setAuth(this, true);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Setting a policy from a fresh builder replaces the VM policy in force for the whole
        // process.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        //初始化上一版本的数据
        HistoryVersionUtil.execute(this);

        // 处理Android P弹窗
        closeAndroidPDialog();

    }

    private void closeAndroidPDialog() {
        try {
            // Looks up a hidden constructor and makes it accessible without calling it. On a
            // failure it only logs the stack trace.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reflectively fetches the current ActivityThread and sets its mHiddenApiWarningShown
            // field to true. If a class or field is missing on a given Android version, the
            // exception is logged and setup carries on.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void initUserLib() {


        // Registers this app's pages and its IM login and logout with the user library.
        UserLibManager.init(getApplication(), new UserLibManager.UserLibListener() {

            @Override
            public Class getDevPage() {
                return DevActivity.class;
            }

            @Override
            public Class getAudioRecordPage() {
                return HomeWorkAudioRecordActivity.class;
            }

            @Override
            public void onImLogin(Activity activity, String id, String password, final ApiBase.ResponseMoldel<Boolean> response) {
                // Turns the IM callbacks into the library's response: success gives true, and an
                // error passes on its code and message. Progress is ignored.
                HuanXinUtil.login(activity, id, password, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        response.onSuccess(true);
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        response.onFailure(code, message);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }

            @Override
            public void onImLogOut(final ApiBase.ResponseMoldel<Boolean> response) {
                // Same bridging as onImLogin, for logout.
                HuanXinUtil.logout(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        response.onSuccess(true);
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        response.onFailure(code, message);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }

                });

            }

            @Override
            public void satrtRepositoryUploadActivity(Context mContext) {
                RepositoryUploadedListActivity.startActivity(mContext);
            }
        });
    }


    public void initImLib() {

        // Copied to a final local so the anonymous listener can return it.
        final String imKey = AppConstants.IM_KEY;

        IMLibManager.init(getApplication(), new IMLibManager.IMLibListener() {
            @Override
            public String getHuanXinAppKey() {
                return imKey;
            }

            // Each of the three account events logs the user out through the framework listener's
            // tokenOut, each with its own message.
            @Override
            public void onUserRemoved(Context ctx) {
                FrameworkLibManager.getLibListener().tokenOut(ctx, "您的账号被删除");
            }

            @Override
            public void onConnectionConflict(Context ctx) {
                FrameworkLibManager.getLibListener().tokenOut(ctx, "您的账号在别处登录，请确认是您的操作，否则请注意账号安全");
            }

            @Override
            public void onImPasswordChange(Context ctx) {
                FrameworkLibManager.getLibListener().tokenOut(ctx, "您的密码已经被修改，请重新登录");
            }

            @Override
            public int getAppType() {
                // Same app type value the framework listener returns.
                return 1;
            }
        });
    }


    public void initShareLib() {
        // Registered with no overrides, so the share library uses its own defaults for every
        // callback.
        ShareLibManager.init(getApplication(), new ShareLibManager.ShareLibListener() {
        });
    }


    public void initFrameworkLib() {
        // Preferences are set up before the framework registers its listener.
        BasePreferences.init(this);
        FrameworkLibManager.init(getApplication(), new FrameworkLibManager.FrameworkLibListener() {
            @Override
            public int getAppType() {
                return 1;
            }

            @Override
            public String getBuglyId() {
                return "YOUR_BUGLY_APP_ID";
            }

            @Override
            public String getServerType() {
                return "prod";
            }

            @Override
            public String getHostServerAddr() {
                // A server address stored in AppPreferences overrides the built-in one.
                String hostServer = AppPreferences.getHostServer();
                return hostServer != null ? hostServer : "https://api.campus-app.example";
            }

            @Override
            public String getH5ServerAddr() {
                // Same override rule for the H5 address.
                String h5Server = AppPreferences.getH5Server();
                if (h5Server != null) {
                    return h5Server;
                } else {
                    return "https://static.campus-app.example/app-teacher/index.html";
                }
            }

            @Override
            public String getWxServerAddr() {
                // The WX address is the base for the policy pages that toNextActivity hands to
                // one-key login.
                return "https://wx.campus-app.example";
            }


            @Override
            public boolean useOnlineServer() {
                return true;
            }

            @Override
            public Class getMainPage() {
                return MainActivity.class;
            }

            @Override
            public Class getMainMicroLessonPage() {
                return MainMicroLessonActivity.class;
            }

            @Override
            public Class getUserCollectedActivity() {
                return UserCollectedActivity.class;
            }

            @Override
            public Class getLessonSelectActivity() {
                return LessonSelectActivity.class;
            }

            @Override
            public Class getHaveJoinedLessonActivity() {
                return HaveJoinedLessonActivity.class;
            }


            @Override
            public void tokenOut(Context context, String msg) {
                // Clears every stored user item that toNextActivity checks, so the next launch
                // goes back to login.
                UserPreferences.removeUserInfo();
                UserPreferences.removeCurrentUserRole();
                UserPreferences.removeClassList();
                UserPreferences.removHomeMenuAllList();
                // The IM logout result is ignored; the rest of the logout goes on regardless.
                HuanXinUtil.logout(new EMCallBack() {

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
                // Goes back through the registered framework listener to clear the push alias and
                // tags.
                FrameworkLibManager.getLibListener().clearJpushAliasAndTag();
                // Posts event codes 103 and then -1 for subscribers elsewhere; -1 is the same code
                // the consent dialog's cancel button posts.
                EventBus.getDefault().post(new EventCenter(103));

                EventBus.getDefault().post(new EventCenter(-1));
                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK is required because the context passed in may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // A null or empty message means no toast.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void toShare(Activity activity, String titleUrl, String text,
                                String imageUrl, String url) {
                // Each share outcome only prints the int code it receives.
                ShareLibManager.OneKeyShare(activity, titleUrl, text, imageUrl, url, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        //分享成功后的操作或者提示
                        System.out.println(i);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        //失败后的提示
                        System.out.println(i);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        //取消分享后的提示
                        System.out.println(i);
                    }
                });


            }

            @Override
            public void setJpushAliasAndTag(String alias, Set<String> tags) {
                // Both calls use the same sequence number, 1. The alias is always set, while tags
                // are set only when the set is non-null and non-empty.
                JPushInterface.setAlias(getApplicationContext(), 1, alias);
                if (tags != null && tags.size() > 0) {
                    JPushInterface.setTags(getApplicationContext(), 1, tags);
                }
            }

            @Override
            public void clearJpushAliasAndTag() {
                // Uses the same sequence number, 1, as setJpushAliasAndTag.
                JPushInterface.cleanTags(getApplicationContext(), 1);
                JPushInterface.deleteAlias(getApplicationContext(), 1);

            }

            @Override
            public void startNativeWeb(Context fromContext, String url, Map<String, String> headers) {
                WebStart.startAppWeb(fromContext, url, headers);
            }


            @Override
            public void refreshContacts(Context context) {
                // Passes a null callback, so the result of the contacts fetch is not reported back
                // here.
                ImHelper.getInstance().asyncFetchContactsFromServer(null);
            }

            @Override
            public void handleMessgeAction(Context context, String type, String tip, Map<String, String> extras, String url, int view) {
                MessageActionUtil.handleMessgeAction(context, type, tip, extras, url, view);
            }


            @Override
            public void bannerClick(Context mActivity, Integer jumpType, String jumpValue) {
                BannerClickUtil.click(mActivity, jumpType, jumpValue);
            }

        });
        //极光事件
        FrameworkLibManager.addJPushAction(new FrameworkLibManager.JPushAction() {
            @Override
            public void onClickNotification(Bundle bundle) {
            }
        });

        // Gives each NativeWebView its own WebNativeUtil bridge, and forwards activity and
        // permission results to that bridge.
        NativeWebView.initNativeWebviewCallback(new NativeWebView.NativeWebViewCallback<WebNativeUtil>() {

            @Override
            public WebNativeUtil getJavascriptInterface(NativeWebView webView) {
                return new WebNativeUtil(webView);
            }

            @Override
            public void onActivityResult(WebNativeUtil jsInterface, int requestCode, int resultCode, Intent data) {
                jsInterface.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(WebNativeUtil jsInterface, int requestCode, String[] permissions, int[] grantResults) {
                jsInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });


        // The same four fields (version, platform, device id and device model) are added to both
        // request builders. A new common field must be added to each builder.
        RequestEntityBuilder.addCommonParams("version", AppUtil.getAppVersionName(this));
        RequestEntityBuilder.addCommonParams("platform", "android");
        RequestEntityBuilder.addCommonParams("deviceNumber", DeviceUtils.getDeviceId(this));
        RequestEntityBuilder.addCommonParams("deviceName", DeviceUtils.getDeviceModel());

        RequestEntityBuilder2.addCommonParams("version", AppUtil.getAppVersionName(this));
        RequestEntityBuilder2.addCommonParams("platform", "android");
        RequestEntityBuilder2.addCommonParams("deviceNumber", DeviceUtils.getDeviceId(this));
        RequestEntityBuilder2.addCommonParams("deviceName", DeviceUtils.getDeviceModel());
    }
}
