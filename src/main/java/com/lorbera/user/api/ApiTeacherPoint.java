/*
 * Client calls for the teacher points and ranking endpoints under /micro/teacherPoint. Each method
 * puts its fields, if any, into a map and runs it through RequestEntityBuilder2.build into a
 * String-to-String map. It then posts that map with ApiBase2.post to getUserUrl plus an endpoint
 * name, leaving the reply to the typed callback.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.ActionRewardModel;
import com.lorbera.user.model.TeacherHonorRankingModel;
import com.lorbera.user.model.TeacherMyRankModel;
import com.lorbera.user.model.TeacherRankModel;

import java.util.HashMap;
import java.util.Map;

/**************************************************************************************************
 * 排行接口
 */
public class ApiTeacherPoint {

    /**
     * Public, so code outside this class can read the same base. It joins the host from
     * BaseRequestConst with /micro/teacherPoint.
     */
    public static String getUserUrl() {
        return BaseRequestConst.HOST_SERVER + "/micro/teacherPoint";
    }

    /**
     * 操作加积分
     **/
    public static void actionReward(String action, ApiBase.ResponseMoldel<ActionRewardModel> responseMoldel) {
        // action is the only field. This call takes no Context and uses the post overload without
        // one.
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(getUserUrl() + "/actionReward", requestParams, responseMoldel);
    }

    /**
     * 教师荣誉榜、进步榜
     **/
    public static void getTeacherHonorRanking(Context context, String type, ApiBase.ResponseMoldel<TeacherHonorRankingModel> responseMoldel) {
        // type is a String passed as given, and the same key is sent by getMyRanking.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getTeacherHonorRanking", requestParams, responseMoldel);
    }

    /**
     * 获取我的排名
     **/
    public static void getMyRanking(Context context, String type, ApiBase.ResponseMoldel<Integer> responseMoldel) {
        // The rank arrives as a bare Integer through the callback rather than as a model object.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getMyRanking", requestParams, responseMoldel);
    }

    /**
     * 条件列表
     **/
    public static void getTeacherRank(Context context, ApiBase.ResponseMoldel<TeacherRankModel> responseMoldel) {
        // Has no fields of its own, but the empty map still goes through build before posting.
        Map<String, Object> params = new HashMap<>();
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getTeacherRank", requestParams, responseMoldel);
    }

    /**
     * 业务排行和班级排行
     **/
    public static void getTeacherMyRank(Context context, ApiBase.ResponseMoldel<TeacherMyRankModel> responseMoldel) {
        // Same empty-request pattern as getTeacherRank, with the reply parsed into
        // TeacherMyRankModel.
        Map<String, Object> params = new HashMap<>();
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getUserUrl() + "/getTeacherMyRank", requestParams, responseMoldel);
    }
}
