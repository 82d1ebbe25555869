/*
 * Queries the class duty endpoints under /teacher/clean; getIfPublish posts one class id through
 * RequestEntityBuilder2 and ApiBase2 and hands back the server's string reply.
 */
package com.lorbera.schoollife.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.Map;

/**
 * 班级值日
 */
public class ApiClean {

    public static String getBaseUrl() {
        return BaseRequestConst.HOST_SERVER + "/teacher/clean";
    }

    /**
     * 班级是否已发布值日表："1" 已发布
     */
    public static void getIfPublish(Context context, int clazzId, ApiBase.ResponseMoldel<String> moldel) {
        Map<String, Object> param = new HashMap<>();
        // clazzId goes in as an int here, while DutyListActivity carries it as a string extra.
        param.put("clazzId", clazzId);
        param = RequestEntityBuilder2.build(param);
        ApiBase2.post(context, getBaseUrl() + "/getIfPublish", param, moldel);
    }
}
