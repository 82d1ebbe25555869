/*
 * Requests, from the teacher directors endpoint, the stages a director can send notices to, each
 * with its grades.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.directors.MsgStageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 园长
 */
public class ApiDirectors {

    public static String getDirectorsUrl() {
        return BaseRequestConst.HOST_SERVER + "/teacher/directors";
    }

    /**
     * 园长可发通知的学段及其年级
     */
    public static void listChairmanGrade(Context context, ApiBase.ResponseMoldel<List<MsgStageModel>> responseMoldel) {
        // The request has no fields of its own; an empty map still goes through
        // RequestEntityBuilder2.build, as in the other API calls.
        Map<String, String> requestParams = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getDirectorsUrl() + "/listChairmanGrade", requestParams, responseMoldel);
    }
}
