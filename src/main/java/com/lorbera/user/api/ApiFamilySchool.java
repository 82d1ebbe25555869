/*
 * Wraps the two family-school visibility calls for a teacher. Both build their URL from
 * getFamilySchoolUrl, turn their parameters into a string map with RequestEntityBuilder2.build,
 * and send it with ApiBase2.post, which reports back through the caller's ResponseMoldel.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.UserWhiteModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 家校：教师对家长是否可见
 */
public class ApiFamilySchool {

    /**
     * Base path shared by both calls; each one appends its own action segment.
     */
    public static String getFamilySchoolUrl() {
        return BaseRequestConst.HOST_SERVER + "/teacher/familySchool";
    }

    /**
     * 获取可见状态，state 为 1 时可见
     */
    public static void getUserWhite(Context context, ApiBase.ResponseMoldel<UserWhiteModel> responseMoldel) {
        // The map is empty, but it still goes through the builder to become the string map that
        // ApiBase2.post expects.
        Map<String, String> requestParams = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getFamilySchoolUrl() + "/getUserWhite", requestParams, responseMoldel);
    }

    /**
     * 修改可见状态
     */
    public static void updateUserWhite(Context context, int state, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // The new state is the only parameter; getUserWhite reads it back as UserWhiteModel.state.
        params.put("state", state);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getFamilySchoolUrl() + "/updateUserWhite", requestParams, responseMoldel);
    }
}
