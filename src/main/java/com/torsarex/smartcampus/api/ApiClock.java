/*
 * Builds attendance endpoints from the current host and posts them through ApiBase2, with the
 * parameters passed through RequestEntityBuilder2.
 */
package com.torsarex.smartcampus.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.torsarex.smartcampus.model.HomeClockModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 考勤
 */
public class ApiClock {

    public static String getClockUrl() {
        // HOST_SERVER is read on each call, so a changed host applies to later requests.
        return BaseRequestConst.HOST_SERVER + "/teacher/clock";
    }

    /**
     * 领导首页：今日教师到校、请假人数与待审批数量
     */
    public static void getTeacherClockPage(Context context, ApiBase.ResponseMoldel<HomeClockModel> responseMoldel) {
        // There are no business parameters, but the builder still produces the request map.
        Map<String, String> requestParams = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getClockUrl() + "/getTeacherClockPage", requestParams, responseMoldel);
    }
}
