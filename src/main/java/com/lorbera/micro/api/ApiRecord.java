/*
 * Static helpers for the recorded-material endpoints under HOST_SERVER + "/micro/transcribe"; they
 * keep no state of their own. Each one fills a HashMap with request fields and turns it into the
 * request body with RequestEntityBuilder2.build. It then posts that body through ApiBase2.post to
 * getBaseUrl() plus an endpoint suffix. The caller's ResponseMoldel is passed along, typed to the
 * expected reply: a status, material or class lists, usage lists, a String or a plain Object. None
 * of the calls needs another to have run first.
 */
package com.lorbera.micro.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.micro.model.HaveJoinedLessonModel;
import com.lorbera.micro.model.RecordClassModel;
import com.lorbera.micro.model.RecordClipOrigenFileModel;
import com.lorbera.micro.model.RecordModel;
import com.lorbera.micro.model.RecordStatusModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "我的录制"应用接口
 */
public class ApiRecord {

    public static String getBaseUrl() {
        return BaseRequestConst.HOST_SERVER + "/micro/transcribe";
    }

    public static void checkMaterialStatus(Context context, ApiBase.ResponseMoldel<RecordStatusModel> response) {
        // This request has no fields of its own, but the empty map still goes through build, as
        // every other call in this class does.
        Map<String, Object> reqMap = new HashMap<>();
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/checkMaterialStatus", module, response);
    }

//      startTime : 开始时间,  endTime:结束时间
    public static void getListMaterial(Context context, String startTime, String endTime, ApiBase.ResponseMoldel<List<RecordModel>> response) {
        Map<String, Object> reqMap = new HashMap<>();
        // The time range is sent only when both bounds are non-empty. If either is null or "",
        // neither is sent: startTime "2" with endTime null posts an empty map, not a half-open
        // range.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
            reqMap.put("startTime",startTime);
            reqMap.put("endTime",endTime);
        }
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/getListMaterial", module, response);
    }

    /**
     * 获取我所参与的班级
     */
    public static void listUserClazz(Context context, ApiBase.ResponseMoldel<List<RecordClassModel>> response) {

        // The request map is empty here too; the reply is typed as a list of RecordClassModel.
        Map<String, Object> reqMap = new HashMap<>();
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/listUserClazz", module, response);
    }


    /**
     * @param serialNumber 设备号
     * @param key                   视频流
     * @param clazzId          班级id
     * @param sujectId         科目id
     * @param status                状态
     */
    public static void transcribeMicrolecture(Context context, String serialNumber, String key, String clazzId,String sujectId,
                                              int status, ApiBase.ResponseMoldel<Object> response) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("serialNumber", serialNumber);
        reqMap.put("key", key);
        reqMap.put("clazzId", clazzId);
        reqMap.put("sujectId", sujectId);
        // status is autoboxed to Integer in the map. The key sujectId is sent spelled exactly as
        // written, so renaming it changes the request.
        reqMap.put("status", status);
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/transcribeMicrolecture", module, response);
    }


    public static void updateMaterial(Context context, String materialId, String name,    ApiBase.ResponseMoldel<Object> response){
        Map<String, Object> reqMap = new HashMap<>();
        // Both fields are put even when null, since HashMap accepts null values; how a null is
        // then sent depends on build.
        reqMap.put("materialId", materialId);
        reqMap.put("name", name);
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/updateMaterial", module, response);
    }


    /**
     * @param materialId   id
     * @param ifSource 删除方式
     */
    public static void deleteMaterial(Context context, int ifSource, String materialId, ApiBase.ResponseMoldel<Object> response) {
        Map<String, Object> reqMap = new HashMap<>();
        // ifSource is boxed as Integer. It is the only method here whose int selector comes before
        // the id in the parameter list, so callers must pass the two in that order.
        reqMap.put("ifSource", ifSource);
        reqMap.put("materialId", materialId);
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/deleteMaterial", module, response);
    }



    /**
     * 原始视频Id查看哪里用了
     */
    public static void getListMaterialUse(Context context, String id, ApiBase.ResponseMoldel<List<HaveJoinedLessonModel>> response) {
        Map<String, Object> reqMap = new HashMap<>();
        // Usages are looked up under the generic key id. ApiVideoClip has a method of the same
        // name that posts the same key to its own base path.
        reqMap.put("id", id);
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/getListMaterialUse", module, response);
    }

    /**
     * 再次转码
     */
    public static void againTranscribeMicrolecture(Context context, String  teacherRecordedId, ApiBase.ResponseMoldel<String> response) {
        Map<String, Object> reqMap = new HashMap<>();
        // Unlike most calls here, the reply is typed as a plain String rather than a model.
        reqMap.put("teacherRecordedId", teacherRecordedId);
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/againTranscribeMicrolecture", module, response);
    }

    public static void getMaterialById(Context context, String id, ApiBase.ResponseMoldel<RecordClipOrigenFileModel> response){
        Map<String, Object> reqMap = new HashMap<>();
        // Fetches one material by the key id; the reply is typed as RecordClipOrigenFileModel.
        reqMap.put("id", id);
        Map module = RequestEntityBuilder2.build(reqMap);
        ApiBase2.post(context, getBaseUrl() + "/getMaterialById", module, response);
    }
}
