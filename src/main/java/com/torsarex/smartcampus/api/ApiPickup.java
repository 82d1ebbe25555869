/*
 * Wraps the three teacher pickup endpoints. Each static method packs its arguments into a map and
 * turns it into string request parameters with RequestEntityBuilder2.build. It then posts them
 * with ApiBase2.post to its own path under getPickupUrl() and hands the parsed reply to the
 * caller's callback. The methods share no state and need no call order; listCompleteRecord is the
 * only one that takes paging values.
 */
package com.torsarex.smartcampus.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.torsarex.smartcampus.model.PickupModel;
import com.torsarex.smartcampus.model.PickupResultModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接送：班级的接送申请、上传接送照片、已完成的接送记录
 */
public class ApiPickup {

    /**
     * Base path shared by all three endpoints; each method appends its own action segment to it.
     */
    public static String getPickupUrl() {
        return BaseRequestConst.HOST_SERVER + "/teacher/pickup";
    }

    /**
     * 班级的接送申请（不分页）
     */
    public static void listApplyFor(Context context, String clazzId, ApiBase.ResponseMoldel<List<PickupModel>> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("clazzId", clazzId);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getPickupUrl() + "/listApplyFor", requestParams, responseMoldel);
    }

    /**
     * 给一条接送申请保存接送照片
     */
    public static void updateAgentRelayListById(Context context, String id, String relayPicEd, ApiBase.ResponseMoldel<Object> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // relayPicEd is the photo value saved for the request whose id is given;
        // PickupModel.getRelayPicEd reads the same field name back.
        params.put("relayPicEd", relayPicEd);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getPickupUrl() + "/updateAgentRelayListById", requestParams, responseMoldel);
    }

    /**
     * 已完成的接送记录（分页）
     */
    public static void listCompleteRecord(Context context, String clazzId, int page, int count, ApiBase.ResponseMoldel<PickupResultModel> responseMoldel) {
        Map<String, Object> params = new HashMap<>();
        params.put("clazzId", clazzId);
        // page and count are sent as given; the reply is a PickupResultModel with that page's
        // records in datas and a total count.
        params.put("page", page);
        params.put("count", count);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getPickupUrl() + "/listCompleteRecord", requestParams, responseMoldel);
    }
}
