/*
 * Static helpers for the video-editing endpoints under HOST_SERVER + "/micro/videoClip", using the
 * same pattern as the recording helpers. Each builds a HashMap of fields, converts it with
 * RequestEntityBuilder2.build, and posts it via ApiBase2.post to getBaseUrl() plus a suffix, with
 * the caller's typed callback. The calls cover fetching clip text and listing clips by an optional
 * date range. They also submit a clip job, check its status by key, rename a video, request
 * speech-to-text and look up where a clip is used. No state is kept between calls.
 */
package com.lorbera.micro.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.micro.model.ClipText;
import com.lorbera.micro.model.HaveJoinedLessonModel;
import com.lorbera.micro.model.RecordModel;
import com.lorbera.micro.model.VideoClipStatusModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "视频剪辑"应用接口
 */
public class ApiVideoClip {

    public static String getBaseUrl() {
        return BaseRequestConst.HOST_SERVER + "/micro/videoClip";
    }

    public static void getVideoClipCopywriting(Context context, ApiBase.ResponseMoldel<ClipText> response) {
        Map<String, Object> reqMap = new HashMap<>();
        // No fields are sent; the reply is typed as ClipText.
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/getVideoClipCopywriting", module, response);
    }

    //      startTime : 开始时间,  endTime:结束时间
    public static void getVideoClip(Context context, String startTime, String endTime, ApiBase.ResponseMoldel<List<RecordModel>> response) {
        Map<String, Object> reqMap = new HashMap<>();
        // Same rule as ApiRecord.getListMaterial: both bounds or neither, so a single non-empty
        // bound is dropped from the request.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            reqMap.put("startTime", startTime);
            reqMap.put("endTime", endTime);
        }
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/getVideoClip", module, response);
    }


    /**
     * timeList arrives as one pre-formatted String and is put into the map as is; this method
     * neither parses nor checks it.
     */
    public static void videoClip(Context context, String recordedMaterialId, String name, String clazzId,
                                 String key, String videoUrl, String timeList, ApiBase.ResponseMoldel<Object> response) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("recordedMaterialId", recordedMaterialId);
        reqMap.put("name", name);
        reqMap.put("clazzId", clazzId);
        // The same key value is what checkeVideoClipStatue sends to check whether clipping is
        // under way for this job.
        reqMap.put("key", key);
        reqMap.put("videoUrl", videoUrl);
        reqMap.put("timeList", timeList);

        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/videoClip", module, response);
    }

    /**
     * 查看是否正在剪辑
     */
    public static void checkeVideoClipStatue(Context context, String key, ApiBase.ResponseMoldel<VideoClipStatusModel> response) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("key", key);
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/checkeVideoClipStatue", module, response);
    }

    /**
     * @param id            id
     * @param name          视频名称
     */
    public static void updateVideo(Context context, String id, String name, ApiBase.ResponseMoldel<Object> response) {
        Map<String, Object> reqMap = new HashMap<>();
        // id and name are put even when null or empty; nothing here checks them before the post.
        reqMap.put("id", id);
        reqMap.put("name", name);
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/updateVideo", module, response);
    }


    /**
     * 语音转文字
     */
    public static void getSpeechToText(Context context, String mp4Url, ApiBase.ResponseMoldel<String> response) {
        Map<String, Object> reqMap = new HashMap<>();
        // Only the video URL is sent; the recognised text comes back as a plain String.
        reqMap.put("mp4Url", mp4Url);
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/getSpeechToText", module, response);
    }

    /**
     * 视频剪辑素材id查看哪里用了
     */

    public static void getListMaterialUse(Context context, String id, ApiBase.ResponseMoldel<List<HaveJoinedLessonModel>> response) {
        Map<String, Object> reqMap = new HashMap<>();
        // Same key and suffix as ApiRecord.getListMaterialUse, but under this class's base path,
        // so the lookup is for clip material rather than raw recordings.
        reqMap.put("id", id);
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/getListMaterialUse", module, response);
    }


}
