/*
 * Wraps the class live-video endpoints. Each method puts its arguments into a map, passes it
 * through RequestEntityBuilder2, and posts it via ApiBase2 to a path under getLookmeUrl. The typed
 * result goes to the given ResponseMoldel. No method keeps any state.
 */
package com.torsarex.smartcampus.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.torsarex.smartcampus.model.LookmeTypeModel;
import com.torsarex.smartcampus.model.LookmeVideoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级直播：摄像头类型、摄像头列表、往期视频、封面、观看时长
 */
public class ApiLookme {

    public static String getLookmeUrl() {
        // The base path is rebuilt from HOST_SERVER on every call.
        return BaseRequestConst.HOST_SERVER + "/teacher/lookme";
    }

    /**
     * 摄像头类型
     */
    public static void listCameraType(Context context, ApiBase.ResponseMoldel<List<LookmeTypeModel>> responseMoldel) {
        Map<String, String> requestParams = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getLookmeUrl() + "/listCameraType", requestParams, responseMoldel);
    }

    /**
     * 班级的直播摄像头
     */
    public static void listCamera(Context context, String typeId, String clazzId, ApiBase.ResponseMoldel<List<LookmeVideoModel>> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // Both filters are sent under exactly these keys.
        params.put("typeId", typeId);
        params.put("clazzId", clazzId);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLookmeUrl() + "/listCamera", requestParams, responseMoldel);
    }

    /**
     * 摄像头的往期视频
     */
    public static void listPastVideo(Context context, String cameraId, ApiBase.ResponseMoldel<List<LookmeVideoModel>> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("cameraId", cameraId);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLookmeUrl() + "/listPastVideo", requestParams, responseMoldel);
    }

    /**
     * 把截图设为直播封面
     */
    public static void updateliveCover(Context context, String cameraId, String liveCover, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // The camera ID goes under the key "id", not "cameraId".
        params.put("id", cameraId);
        params.put("liveCover", liveCover);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLookmeUrl() + "/updateliveCover", requestParams, responseMoldel);
    }

    /**
     * 上报一次观看的时长（秒）
     */
    public static void getCameraPlatformOrder(Context context, String cameraId, String keyUUID, Integer time, String schoolId, String realUserId, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        // Also keyed "id"; keyUUID, schoolId and realUserId are sent alongside the watch time.
        params.put("id", cameraId);
        params.put("keyUUID", keyUUID);
        params.put("time", time);
        params.put("schoolId", schoolId);
        params.put("realUserId", realUserId);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getLookmeUrl() + "/getCameraPlatformOrder", requestParams, responseMoldel);
    }
}
