/*
 * Typed getters and setters over BasePreferences, each bound to a fixed key. Object values go
 * through get and set with a class, while the two flags use SharedPreferences booleans through
 * getPrefs and submit. The keys must stay unchanged, or values already stored will no longer be
 * found.
 */
package com.torsarex.smartcampus;

import com.lorbera.framework.BasePreferences;
import com.torsarex.smartcampus.model.AttendanceRemindModel;
import com.torsarex.smartcampus.model.LookmeVideoPlayedModel;

import java.util.List;

/**
 * 应用本地存储
 */
public class AppPreferences extends BasePreferences {

    /**
     * 尚未上报的直播观看记录
     */
    public static LookmeVideoPlayedModel getLiveTimeDataAsModel() {
        // Returns whatever set last stored under this key; removeLiveTimeData clears it.
        return get("live_time_data", LookmeVideoPlayedModel.class);
    }

    public static void setLiveTimeData(LookmeVideoPlayedModel model) {
        set("live_time_data", model);
    }

    public static void removeLiveTimeData() {
        remove("live_time_data");
    }

    /**
     * 是否已同意《用户协议》和《隐私政策》
     */
    public static boolean getIsAgree() {
        // Defaults to false, so a fresh install counts as not agreed.
        return getPrefs().getBoolean("is_agree", false);
    }

    public static void setIsAgree(boolean agree) {
        submit(getPrefs().edit().putBoolean("is_agree", agree));
    }

    /**
     * 是否展示引导页：安装后首次启动展示，引导页看完后不再展示
     */
    public static boolean getGuideShow() {
        // Defaults to true, so the first launch after install shows the guide until
        // setGuideShow(false) is called.
        return getPrefs().getBoolean("guide_show", true);
    }

    public static void setGuideShow(boolean show) {
        submit(getPrefs().edit().putBoolean("guide_show", show));
    }

    /**
     * 开发者设置的H5地址，未设置时为null
     */
    public static String getH5Server() {
        return get("h5_server", String.class);
    }

    public static void setH5Server(String server) {
        set("h5_server", server);
    }

    /**
     * 接口地址，未设置时为null
     */
    public static String getHostServer() {
        return get("host_server", String.class);
    }

    public static void setHostServer(String server) {
        set("host_server", server);
    }

    /**
     * 已设置的考勤打卡提醒，null为关闭
     */
    public static void setAttendanceClockRemind(List<AttendanceRemindModel> reminds) {
        set("attendance_clock_remind", reminds);
    }
}
