package com.torsarex.smartcampus;

import com.lorbera.framework.BasePreferences;
import com.torsarex.smartcampus.model.LookmeVideoPlayedModel;

/**
 * 应用本地存储
 */
public class AppPreferences extends BasePreferences {

    /**
     * 尚未上报的直播观看记录
     */
    public static LookmeVideoPlayedModel getLiveTimeDataAsModel() {
        return get("live_time_data", LookmeVideoPlayedModel.class);
    }

    public static void setLiveTimeData(LookmeVideoPlayedModel model) {
        set("live_time_data", model);
    }

    public static void removeLiveTimeData() {
        remove("live_time_data");
    }
}
