/*
 * Plays one live classroom stream from a LookmeVideoModel passed in the intent, with subclasses
 * creating the player and its view through initPlayerView. The player container is 16:9 in
 * portrait and full screen in landscape. Once the first frame renders, a one-second handler timer
 * counts watched seconds into timePlayed, which survives instance-state saves. On exit that count
 * is stored through AppPreferences and, when nonzero, returned to the caller as the activity
 * result. Exiting also snapshots the player, compresses the image on a worker thread, hands the
 * path back through mHandler for an OSS upload, and reports the uploaded URL as the stream's new
 * cover.
 */
package com.torsarex.smartcampus.ui.activity.lookme;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.jarvislau.destureviewbinder.GestureHelper;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.NetworkUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.ClazzModel;
import com.lorbera.user.model.UserModel;
import com.torsarex.smartcampus.AppPreferences;
import com.torsarex.smartcampus.R;
import com.torsarex.smartcampus.api.ApiLookme;
import com.torsarex.smartcampus.model.LookmeVideoModel;
import com.torsarex.smartcampus.model.LookmeVideoPlayedModel;
import com.torsarex.smartcampus.utils.LookmeHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * resume, pause, stop and prepareAndPlay do nothing while mPlayer is null, but sendSnapShot
 * requires it to be set; isStartPlay and the timer are only switched on by preparedListener, so it
 * must be registered on the player for any watch time to be counted.
 */
public abstract class BaseLookmeDetailActivity extends BaseActivity {

    public static final String              LOOKME_MODEL                  = "lookme_model";
    /**
     * Same value as the message code mHandler handles by handing orientation back to the sensor;
     * the handler and changeScreenOrientation use the literal 100 rather than this constant.
     */
    public static final int                 SCREEN_ORIENTATION_FOLLOW_SENSOR = 100;
    public static final String              VIDEO_ID                      = "video_id";
    public static final String              TIME_PLAYED                   = "time_played";
    /**
     * Read from the intent in getBundleExtras; initViewsAndEvents stops early when it is null, so
     * the rest of the screen is never built.
     */
    private LookmeVideoModel lookmeModel                   = null;
    /**
     * Becomes true only at the first rendered frame, so onResume restarts playback and the timer
     * only after the stream has actually started.
     */
    private boolean                         isStartPlay                   = false;
    String                                       isNotWifiRemind               = "当前为非WIFI环境，是否使用流量观看视频";
    private FrameLayout                     mSurfaceContainer             = null;
    private Handler handler                       = new Handler();
    /**
     * Each tick adds one to timePlayed, so timePlayed counts seconds only while this stays at 1000
     * ms.
     */
    int                                        timerDelayed                  = 1 * 1000;                                 //播放进度定时器
    /**
     * Counting pauses in onStop and restarts in onResume; it is saved under TIME_PLAYED so a
     * recreated activity continues from the same count.
     */
    int                                        timePlayed                    = 0;
    /**
     * toBackPage and the -1 event clear this just before finish because they store the record
     * themselves, so onStop does not store it a second time; onResume sets it back.
     */
    boolean                                    isSaveVideoPlayedInfoWhenOnStop = true;
    /**
     * Set on completion or error so toBackPage finishes at once even in landscape instead of first
     * rotating back to portrait.
     */
    private boolean                         isPlayerEnded                 = false;
    private DecimalFormat                   df                            = new DecimalFormat("#.##");
    protected AliPlayer mPlayer;                                // 播放器
    protected View                          targetView;
    private LinearLayout                    ll_progress;
    private GestureHelper                   mGestureHelper;
    private TextView                        tv_wifi_hint;
    private TextView tv_topast_lookme;
    private TextView                        tv_lookme_classroom_name;                                                  // 班级名称
    private TextView                        tv_lookme_classroom_camara;                                                  // 直播间名称
    private TextView                        tv_lookme_classroom_name_full_screen;                                                  // 班级名称
    private ClazzModel                      currentClazz;

    /**
     * A new random UUID is created in each initViewsAndEvents call and included in every watch
     * record built by this instance.
     */
    private String                          videoKey;

    /**
     * Created on the main thread, so both cases run there: message 100 returns orientation to
     * sensor control after a manual rotation, and message 0 carries a compressed snapshot path
     * from the worker thread so the OSS upload starts on the main thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;

                case 0:
                    String url = (String)msg.obj;
                    uploadImageToOss(url);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    int                                     displayWidth;  //屏幕宽度

    int                                     displayHeight; //屏幕高度

    int                                     playerHeightPortrait; //竖屏时播放器高度

    private String schoolId;

    private String realUserId;

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        lookmeModel = (LookmeVideoModel) getIntent().getSerializableExtra(LOOKME_MODEL);
    }

    @Override
    protected void initViewsAndEvents() {

        // Without a model there is nothing to play, so the case is reported and tokenOut is called
        // instead of building the screen.
        if (lookmeModel == null) {
            CrashReportUtil.postCatchedException("lookmeModel == null");
            FrameworkLibManager.getLibListener().tokenOut(mContext, null);
            return;
        }

        displayHeight = DensityUtil.getDisplayHeight(mContext);

        displayWidth = DensityUtil.getDisplayWidth(mContext);

        // 9/16 of the width gives a 16:9 player; for example a 1080 px wide screen gets 1080 ×
        // 0.5625 = 607.5, truncated by the cast to 607 px.
        playerHeightPortrait = (int) (displayWidth * 0.5625);

        UserModel userInfo = UserPreferences.getUserInfo();

        if (userInfo == null) {
            CrashReportUtil.postCatchedException("userInfo is null");
            FrameworkLibManager.getLibListener().tokenOut(mContext, null);
            return;
        }

        // Assumes the user has at least one school id and takes the first one.
        schoolId = UserPreferences.getUserInfo().getSchoolIds().get(0);
        realUserId = UserPreferences.getUserInfo().getRealUserId();

        videoKey = UUID.randomUUID().toString();

        TLog.i(TAG_LOG, "initViewsAndEvents -- videoKey: " + videoKey);


        ll_progress = (LinearLayout) $(R.id.ll_progress);

        tv_wifi_hint = (TextView) $(R.id.tv_wifi_hint);

        targetView = findViewById(R.id.surfaceView);

        mSurfaceContainer = (FrameLayout) findViewById(R.id.surfaceViewContainer);

        setSurfaceContainerLayoutParam(displayWidth, playerHeightPortrait);

        tv_lookme_classroom_name = (TextView) $(R.id.tv_lookme_classroom_name);
        tv_lookme_classroom_camara = (TextView) $(R.id.tv_lookme_classroom_camara);
        tv_lookme_classroom_name_full_screen = (TextView) $(R.id.tv_lookme_classroom_name_full_screen);

        // Only an empty class name falls back to the stream name; a null class name is passed to
        // setText unchanged.
        tv_lookme_classroom_name.setText("".equals(lookmeModel.getClassName()) ? lookmeModel.getName() : lookmeModel.getClassName());
        tv_lookme_classroom_camara.setText(lookmeModel.getName());

        // The full-screen title joins class and stream names with a space; it is made visible only
        // in landscape.
        tv_lookme_classroom_name_full_screen.setText(lookmeModel.getClassName() + " " + lookmeModel.getName());

        tv_topast_lookme = (TextView) $(R.id.tv_topast_lookme);
        // The past-streams entry is hidden when getLookingBack is 0 and shown for any other value.
        if (userInfo.getLookingBack() == 0) {
            tv_topast_lookme.setVisibility(View.GONE);
        } else {
            tv_topast_lookme.setVisibility(View.VISIBLE);
        }

        initPlayerView();

        initEvent();

        handleWifiHint();
    }

    /**
     * 初始化播放器view
     */
    protected abstract void initPlayerView();

    /**
     * Reuses the container's existing layout params so only width and height change;
     * setLayoutParams has to be called again for the new size to be applied.
     */
    private void setSurfaceContainerLayoutParam(int width, int height) {
        ViewGroup.LayoutParams layoutParams = mSurfaceContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mSurfaceContainer.setLayoutParams(layoutParams);
    }

    private void initEvent() {
        $(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toBackPage(null);
            }
        });

        findViewById(R.id.iv_lookme_full_screen).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeScreenOrientation();
            }

        });

        tv_topast_lookme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PastLookmeActivity.class);
                intent.putExtra(LOOKME_MODEL, lookmeModel);
                startActivity(intent);
            }

        });

        // Binds gestures on the container to targetView; both orientation layouts call resetScale
        // on this helper so a zoom does not carry over into the new size.
        mGestureHelper = new GestureHelper(BaseLookmeDetailActivity.this, mSurfaceContainer, targetView);

        mGestureHelper.initGestureViewBinder();
    }

    @Override
    protected void onEventComming(EventCenter baseEvent) {

        // Event code -1 stores and uploads the watch record and then closes the screen; a repeat
        // within one second is dropped by intervalLessThanOnSecond.
        if (baseEvent.getEventCode() == -1) {

            if (intervalLessThanOnSecond()) return;

            TLog.i("test_lookme", "eventcode_close_all_activity");

            if (timePlayed > 0) {
                LookmeVideoPlayedModel lookmeVideoPlayedModel = new LookmeVideoPlayedModel(lookmeModel.getId(),
                    timePlayed, videoKey, schoolId, realUserId);
                AppPreferences.setLiveTimeData(lookmeVideoPlayedModel);
                LookmeHelper.uploadVideoWatchTimeToServer(lookmeVideoPlayedModel, mContext);
            }

            // The record was just stored, so onStop must not store it again.
            isSaveVideoPlayedInfoWhenOnStop = false;

            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-armed on every resume because toBackPage and the -1 event clear it before finishing.
        isSaveVideoPlayedInfoWhenOnStop = true;
        TLog.i(TAG_LOG, "onResume -- isStartPlay : " + isStartPlay);
        // Before the first frame has rendered there is nothing to resume, and the timer stays off.
        if (isStartPlay) {
            resume();
            startTimer();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        TLog.i(TAG_LOG, "onRestoreInstanceState --- ");
        if (savedInstanceState != null) {
            timePlayed = savedInstanceState.getInt(TIME_PLAYED, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TLog.i(TAG_LOG, "onSaveInstanceState --- ");
        // Lets a recreated activity keep the watched seconds; onRestoreInstanceState reads the
        // value back, with 0 as the default.
        outState.putInt(TIME_PLAYED, timePlayed);
    }

    /**
     * Off Wi-Fi the hint is shown for 5 seconds and then hidden by a delayed task on mHandler; on
     * Wi-Fi it stays hidden.
     */
    private void handleWifiHint() {
        if (!NetworkUtil.isWifiConnected(this)) {
            tv_wifi_hint.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (tv_wifi_hint != null) {
                        tv_wifi_hint.setVisibility(View.GONE);
                    }

                }
            }, 5000);
        } else {
            tv_wifi_hint.setVisibility(View.GONE);
        }
    }

    /**
     * Resizes the player for the new orientation inside this instance rather than rebuilding the
     * views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TLog.i(TAG_LOG, "onConfigurationChanged ...==================================== ");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            TLog.i(TAG_LOG, "landscape...");
            changeLayoutToLandscape();
        } else {
            TLog.i(TAG_LOG, "portrait...");
            changeLayoutToPortrait();
        }
    }

    /**
     * Forces the opposite orientation; 3 seconds later message 100 switches back to
     * SCREEN_ORIENTATION_SENSOR so device rotation takes over again. Removing any pending 100
     * first means repeated taps cannot let an older message release the lock early.
     */
    public void changeScreenOrientation() {
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        mHandler.removeMessages(100);
        mHandler.sendEmptyMessageDelayed(100,3000);
    }

    private void changeLayoutToPortrait() {

        tv_lookme_classroom_name_full_screen.setVisibility(View.GONE);

        setSurfaceContainerLayoutParam(displayWidth, playerHeightPortrait);

        if (mGestureHelper != null) {
            mGestureHelper.resetScale();
        }
    }

    private void changeLayoutToLandscape() {

        tv_lookme_classroom_name_full_screen.setVisibility(View.VISIBLE);

        // Width and height are swapped because the values measured in initViewsAndEvents are
        // reused, so displayHeight serves as the landscape width; this assumes they were measured
        // in portrait.
        setSurfaceContainerLayoutParam(displayHeight, displayWidth);
        if (mGestureHelper != null) {
            mGestureHelper.resetScale();
        }

        // The Wi-Fi hint is dropped in landscape and is not shown again on return to portrait.
        if (tv_wifi_hint.getVisibility() == View.VISIBLE) {
            tv_wifi_hint.setVisibility(View.GONE);
        }
    }

    /**
     * Removing first keeps a single pending tick, so calls from both onRenderingStart and onResume
     * cannot double the counting rate.
     */
    private void startTimer() {
        handler.removeCallbacks(timerRun);
        handler.postDelayed(timerRun, timerDelayed);
    }

    private void stopTimer() {
        handler.removeCallbacks(timerRun);
    }

    private void resume() {

        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    /**
     * Shows the loading view, which stays visible until preparedListener or errorListener hides
     * it.
     */
    protected void prepareAndPlay() {

        if (mPlayer != null) {

            UrlSource urlSource = new UrlSource();
            urlSource.setUri(lookmeModel.getPlayUrl());
            mPlayer.setDataSource(urlSource);
            mPlayer.prepare();
            ll_progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 播放器监听事件
     */
    protected IPlayer.OnRenderingStartListener preparedListener = new IPlayer.OnRenderingStartListener() {

        @Override
        public void onRenderingStart() {
            TLog.i(TAG_LOG, "onPrepared ... ");
            isStartPlay = true;
            startTimer();
            ll_progress.setVisibility(View.GONE);
        }
    };

    /**
     * 播放器完成事件
     */
    protected IPlayer.OnCompletionListener completedListener = new IPlayer.OnCompletionListener() {

        @Override
        public void onCompletion() {
            TLog.i(TAG_LOG, "onCompleted ... ");
            CrashReportUtil
                .postCatchedException("MediaPlayerCompletedListener,onCompleted,camaraId:" + (lookmeModel == null ? ""
                    : lookmeModel.getId()));
            // Marks playback as ended so toBackPage skips the landscape-to-portrait step and exits
            // immediately.
            isPlayerEnded = true;
            toBackPage(null);
        }
    };

    /**
     * 播放器异常事件
     */
    protected IPlayer.OnErrorListener errorListener = new IPlayer.OnErrorListener() {

        @Override
        public void onError(ErrorInfo information) {

            Toast.makeText(mContext, information.getMsg(), Toast.LENGTH_LONG).show();
            ll_progress.setVisibility(View.GONE);
            TLog.i(TAG_LOG, "onError -- code : " + information.getCode() + ",message:" + information.getMsg());
            CrashReportUtil.postCatchedException(
                "MediaPlayerErrorListener,errorListener -- code:" + information.getCode() + ",message:"
                    + information.getMsg() + ",camaraId:" + (lookmeModel == null ? "" : lookmeModel.getId()));
            isPlayerEnded = true;
            // The player's message is passed on, and toBackPage adds it to the result intent only
            // when some time was counted.
            toBackPage(information.getMsg());
        }
    };
    // 每秒累计一次已播放时长
    public Runnable timerRun                  = new Runnable() {

        @Override
        public void run() {
            timePlayed++;
            TLog.i(TAG_LOG, "timePlayed --- " + timePlayed);
            handler.postDelayed(timerRun, timerDelayed);
        }
    };

    private void stop() {

        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    private void destroy_2() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
    }

    /**
     * Only pauses the player; onStop itself stops the timer and stores the record.
     */
    private void savePlayerState() {
        if (mPlayer != null) {
            pause();
        }
    }

    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * In landscape, unless playback ended, the first back only rotates to portrait. Otherwise,
     * when any seconds were counted, it stores the record, requests a cover snapshot, and returns
     * the record under lookmeVideoPlayedModel, plus any message, as RESULT_OK; with zero seconds
     * no result is set before finish.
     */
    public void toBackPage(String message) {
        TLog.i("test_lookme", "detail -- toBackPage .. ");

        if (!isPlayerEnded && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeScreenOrientation();
            return;
        }

        if (timePlayed > 0) {
            LookmeVideoPlayedModel data = new LookmeVideoPlayedModel(lookmeModel.getId(), timePlayed, videoKey,schoolId, realUserId);
            AppPreferences.setLiveTimeData(data);

            sendSnapShot();

            Intent intent = new Intent();
            intent.putExtra("lookmeVideoPlayedModel", data);
            if (!TextUtils.isEmpty(message)) {
                intent.putExtra("message", message);
            }
            setResult(Activity.RESULT_OK, intent);
        }
        isSaveVideoPlayedInfoWhenOnStop = false;
        finish();
    }

    // 截屏
    private void sendSnapShot() {
        // The bitmap arrives in a callback; saving and compression run on a new thread, and the
        // resulting path is sent back as mHandler message 0.
        mPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(final Bitmap bitmap, int i, int i1) {
                //处理截屏数据
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The name comes from the hash code of the current time in milliseconds as
                        // a string, so it can contain a minus sign.
                        String fileName = "video_snap_shot_" + String.valueOf(System.currentTimeMillis()).hashCode();
                        String filePath = FileUtils.saveBitmap(BaseAppConstants.getTempCachePath(), fileName, bitmap);
                        File compressedImage = filePath == null ? null : CompressImageUtil.compressImage(mContext, new File(filePath));

                        // When saving or compression fails, nothing is uploaded.
                        if (compressedImage != null) {
                            String absolutePath = compressedImage.getAbsolutePath();
                            Message msg = Message.obtain(mHandler, 0);
                            msg.obj = absolutePath;
                            msg.sendToTarget();
                        }
                    }
                }).start();
            }
        });
        mPlayer.snapshot();
    }

    /**
     * When getTimeAuthOther returns true, it fetches new OSS credentials, stores them with the
     * current time, and uploads with them; otherwise it uploads with the stored credentials.
     * Either way, a successful upload passes the returned URL to uploadImageUrlToServer, and the
     * failure callbacks do nothing.
     */
    private void uploadImageToOss(final String filePath) {
        TLog.i(TAG_LOG,"uploadImageToOss ... " + filePath);


        if (UserPreferences.getTimeAuthOther()) {
            //认证
            ApiOther.getAliyunOSSAuthorization(mContext, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {

                @Override
                public void onSuccess(AliyunOssAuthModel data) {
                    //认证成功
                    // save authmodel to local
                    UserPreferences.setAuthModelOther(data);
                    //save time to local
                    UserPreferences.setTimeAuthOther("" + System.currentTimeMillis());

                    ApiOther.uploadFile(data, new File(filePath), new ApiBase.ResponseMoldel<String>() {
                        @Override
                        public void onSuccess(String url) {
                            uploadImageUrlToServer(url);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {

                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                }
            });
        } else {
            ApiOther.uploadFile(UserPreferences.getAuthModelOther(), new File(filePath), new ApiBase.ResponseMoldel<String>() {
                @Override
                public void onSuccess(String url) {
                    uploadImageUrlToServer(url);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {

                }
            });

        }
    }

    /**
     * On success the local model takes the new cover URL and is posted on the default EventBus
     * with code 1001.
     */
    private void uploadImageUrlToServer(final String url) {
        TLog.i(TAG_LOG,"uploadImageUrlToServer ... " + "url:" + url);

        // 让信息流刷新数据

        ApiLookme.updateliveCover(mContext, lookmeModel.getId(),url, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                TLog.i(TAG_LOG,"uploadImageUrlToServer -- onSuccess");
                lookmeModel.setLiveCover(url);
                EventBus.getDefault().post(new EventCenter<LookmeVideoModel>(1001, lookmeModel));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                TLog.i(TAG_LOG,"uploadImageUrlToServer -- onFailure");
            }
        });
    }

    private long tempInterval = 0;

    /**
     * Returns true when called less than 1000 ms after the last accepted call, and only accepted
     * calls update tempInterval. For example, calls at t, t+600 and t+1200 ms: t is accepted,
     * t+600 is rejected, and t+1200 is accepted because it is measured from t.
     */
    private boolean intervalLessThanOnSecond() {
        long interval = System.currentTimeMillis();
        if (interval - tempInterval < 1000) {
            return true;
        }
        tempInterval = interval;
        return false;
    }

    /**
     * 启动播放页面
     *
     * @param activity
     * @param lookmeModel
     */
    public static void startActivityForResult(Activity activity, LookmeVideoModel lookmeModel) {
        // Both starters use request code 101 and choose the concrete activity through getaClass.
        Intent intent = new Intent(activity, getaClass());
        intent.putExtra(LOOKME_MODEL, lookmeModel);
        activity.startActivityForResult(intent, 101);
    }

    public static void startActivityForResult(Fragment fragment, LookmeVideoModel lookmeModel) {
        Intent intent = new Intent(fragment.getContext(), getaClass());
        intent.putExtra(LOOKME_MODEL, lookmeModel);
        fragment.startActivityForResult(intent, 101);
    }

    /**
     * Picks the subclass by platform level, with API 24 as the boundary.
     */
    private static Class getaClass() {
        if (Build.VERSION.SDK_INT >= 24) {//Android7.0
            return LookmeDetailGeaterNActivity.class;
        } else {
            return LookmeDetailLessNActivity.class;
        }
    }

    /**
     * Routed through toBackPage so the system back behaves like the back icon, leaving landscape
     * first.
     */
    @Override
    public void onBackPressed() {
        toBackPage(null);
    }

    /**
     * Pauses playback and counting; the record is stored here only when the screen is left without
     * going through toBackPage or the -1 event, for example when the app goes to the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        TLog.i("test_lookme", "detail -- onStop .. ");

        savePlayerState();

        stopTimer();

        if (isSaveVideoPlayedInfoWhenOnStop) {
            if (timePlayed > 0) {
                LookmeVideoPlayedModel data = new LookmeVideoPlayedModel(lookmeModel.getId(), timePlayed, videoKey,
                        schoolId, realUserId);
                AppPreferences.setLiveTimeData(data);
             }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending message 100 keeps the handler from requesting an orientation change
        // after destruction.
        stop();
        destroy_2();
        if (mHandler != null) {
            mHandler.removeMessages(100);
        }
        super.onDestroy();
    }
}
