/*
 * Builds requests for two lesson endpoints under HOST_SERVER + "/micro/teacher". Each method puts
 * one ObjectName entry in a map, passes it through RequestEntityBuilder2.build, and posts it with
 * ApiBase2.post, handing the caller's callback on for the VideoClipModel reply.
 */
package com.lorbera.micro.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.micro.model.VideoClipModel;

import java.util.HashMap;
import java.util.Map;

public class ApiLesson {


    /**
     * Every endpoint URL here is this prefix plus a path suffix, e.g. getLessonUrl() +
     * "/getMicroUrlByOss".
     */
    public static String getLessonUrl() {
        return BaseRequestConst.HOST_SERVER + "/micro/teacher";
    }


    /**
     * @param objectName   前缀地址
     * @param returnModule 接口回调
     */
    public static void getMicroUrlByObjectName(Context context, String objectName, ApiBase.ResponseMoldel<VideoClipModel> returnModule) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("ObjectName", objectName);
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getLessonUrl() + "/getMicroUrlByObjectName", module, returnModule);
    }

    /**
     * @param keyId        播放间定义的部分id  CloudLesson
     * @param returnModule 播放地址
     */
    public static void getMicroUrlByOss(Context context, String keyId, ApiBase.ResponseMoldel<VideoClipModel> returnModule) {
        Map<String, Object> reqMap = new HashMap<>();
        // keyId is sent under the same ObjectName key that getMicroUrlByObjectName uses, so the
        // two calls differ only in their endpoint path.
        reqMap.put("ObjectName", keyId);
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getLessonUrl() + "/getMicroUrlByOss", module, returnModule);
    }

}
