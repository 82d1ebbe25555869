/*
 * Starts the framework from the host Application and keeps the host's FrameworkLibListener for the
 * rest of the library to query. init wires server addresses, preferences and both request classes,
 * and picks logging and analytics by the listener's online flag. Only in the app's main process
 * does it go on to configure the X5 web engine, the optional Bugly upgrade dialog, an
 * activity-lifecycle hook that records the last started activity, and a shared response hook that
 * turns re-login signals into an EventBus event. It also keeps push-click handlers registered by
 * other code.
 */
package com.lorbera.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.BaiduAnalyse;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.TLog;
import com.lorbera.framework.utils.X5ProcessInitService;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class FrameworkLibManager {
    /**
     * Set by init and returned by getLibListener; null before init, so ApiBase2's token handling
     * depends on init having run.
     */
    private static FrameworkLibListener libListener = null;
    /**
     * Last activity to reach onStart, updated only by the lifecycle hook registered in init.
     */
    public static Activity topActivity;

    public static void init(Application application,FrameworkLibListener listener) {
        // Stored first because every later step reads settings through getLibListener.
        libListener = listener;
        BaseRequestConst.setBaseServerAddress(listener.getHostServerAddr(),listener.getH5ServerAddr());
        BasePreferences.init(application);
        // Both request classes keep the Application context statically and read their
        // network-error text from it.
        ApiBase.init(application);
        ApiBase2.init(application);

        // With the online server, analytics starts and HttpComponent's debug logging is switched
        // off; TLog follows the same flag just below.
        if (getLibListener().useOnlineServer()){
            BaiduAnalyse.init(application);
            HttpComponent.DEBUG_SHOW_LOG = false;
        }

        if (getLibListener().useOnlineServer()) {
            TLog.disableLog();
        } else {
            TLog.enableLog();
        }

        // In any process other than the main one init stops here, so X5 settings, Bugly, the
        // lifecycle hook, the response hook and the AppUtil call run only in the main process.
        if (!startX5WebProcessPreinitService(application.getApplicationContext())) {
            return;
        }

        // Allows the X5 core download over mobile data and sets the minimum core version accepted;
        // the listener below only logs install and download progress.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.setCoreMinVersion(45912);

        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onInstallFinish(int errorCode) {
                Log.i("TAG", "onInstallFinished: " + errorCode);
            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.i("TAG", "Core Downloading: " + progress);
            }

            @Override
            public void onDownloadFinish(int i) {
                Log.i("TAG", "onDownloadFinished: " + i);
            }

        });

        // Bugly and its custom upgrade dialog are set up only when a Bugly id is given and the
        // online server is in use.
        if (getLibListener().getBuglyId()!=null&&getLibListener().useOnlineServer()){
            Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade;
            Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
                @Override
                public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                    ((TextView) view.findViewById(R.id.tv_version_name)).setText("V"+upgradeInfo.versionName);
                    ((TextView) view.findViewById(R.id.tv_file_size)).setText(CommonUtils.size(upgradeInfo.fileSize));
                    // new Date(long) treats publishTime as milliseconds since the epoch, and it is
                    // shown in the device's time zone with the yyyy-MM-dd HH:mm pattern.
                    Date date=new Date(upgradeInfo.publishTime);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    ((TextView) view.findViewById(R.id.tv_time)).setText(sdf.format(date));
                }

                @Override
                public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {

                }

                @Override
                public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {

                }

                @Override
                public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {

                }

                @Override
                public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {

                }

                @Override
                public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {

                }
            };

            Bugly.init(application, getLibListener().getBuglyId(), false);
        }

        QbSdk.initX5Environment(application,null);

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d("FrameworkLibManager",activity+"onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d("FrameworkLibManager",activity+"onActivityStarted");
                topActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        });

        // Every response passes through this hook; it returns true when a re-login is needed and
        // false otherwise.
        HttpComponent.setResponseCommonCallback(new HttpComponent.ResponseCommonCallback() {
            @Override
            public boolean onResponse(int code,String result) {
                boolean needRelogin = false;
                String info = null;
                // For HTTP 200 a body code of 1114 marks re-login with the body's info as reason;
                // for HTTP 503 re-login is marked with a null reason. A body that is not JSON or
                // has no code is logged and treated as no re-login.
                if (code == 200){
                    try {
                        JSONObject jo = new JSONObject(result);
                        int c = jo.getInt("code");
                        if (c == 1114) {
                            needRelogin = true;
                            info = jo.get("info").toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if ( code == 503){
                    needRelogin = true;
                }

                if (needRelogin){
                    // Posts an EventCenter with code -3 and the reason on the default EventBus for
                    // whichever subscriber handles re-login.
                    EventBus.getDefault().post(new EventCenter<String>(-3,info));
                    return true;
                }
                return false;
            }
        });

        AppUtil.fixOppoAssManagerTimeoutCrash();
    }

    public static FrameworkLibListener getLibListener(){
        return libListener;
    }

    /**
     * Gives each process its own WebView data directory named after the process, then starts
     * X5ProcessInitService and returns true only when the process name equals the package name.
     */
    private static boolean startX5WebProcessPreinitService(Context context){
        String processName = QbSdk.getCurrentProcessName(context);
        WebView.setDataDirectorySuffix(QbSdk.getCurrentProcessName(context));
        if (processName.equals(context.getPackageName())) {
            Intent intent = new Intent(context, X5ProcessInitService.class);
            context.startService(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Implemented by the host app and passed to init; the library calls back through it for pages,
     * sharing, push handling, server addresses, token expiry and the online flag.
     */
    public interface FrameworkLibListener{
        Class getMainPage();

        Class getLessonSelectActivity();
        Class getHaveJoinedLessonActivity();
        Class getMainMicroLessonPage();

        Class getUserCollectedActivity();
        String getServerType();

        void toShare(Activity parent,String shareTitle, String shareText, String shareImgUrl, String shareUrl);

        /**
         * @param action 推送自定义数据中对应的动作
         * @param shardId 推送自定义数据中对应的shardId
         * @param extra 推送自定义数据中对应的extra
         * @param actionLink 推送下来的link
         * @param type 推送动作类型
         */
        void handleMessgeAction(Context context,String action,String shardId,Map<String,String> extra,String actionLink,int type);

        void setJpushAliasAndTag(String alias,Set<String> tags);

        void clearJpushAliasAndTag();

        void startNativeWeb(Context context,String title,Map<String,String> params);

        void refreshContacts(Context context);

        String getHostServerAddr();
        String getH5ServerAddr();
        String getWxServerAddr();
        int getAppType();

        void tokenOut(Context context,String reason);

        void bannerClick(Context context, Integer id, String link);

        String getBuglyId();

        boolean useOnlineServer();
    }

    public interface JPushAction{
        void onClickNotification(Bundle bundle);
    }

    /**
     * Shared, unsynchronised list of push-click handlers, filled through addJPushAction.
     */
    public static List<JPushAction> jPushActions = new ArrayList<>();

    /**
     * Ignores null, and because contains uses equals, adding the same handler twice keeps a single
     * entry.
     */
    public static void addJPushAction(JPushAction jPushAction){
        if (jPushAction == null)
            return;

        if (!jPushActions.contains(jPushAction)){
            jPushActions.add(jPushAction);
        }
    }

    public interface BaseEventCommingListener{
        void onBaseEventComming(Activity activity,EventCenter eventCenter);
    }
}
