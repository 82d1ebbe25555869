/*
 * Wraps the server's high-quality micro-course work endpoints as static calls. Each call builds a
 * parameter map, passes it through RequestEntityBuilder2.build and posts the returned map with
 * ApiBase2.post to a path under getBaseUrl(). No state is kept between calls, so they can be made
 * in any order. The caller's ResponseMoldel, typed by the expected result, is handed straight to
 * ApiBase2.post. Paths and keys must match the server exactly, including the spelling of the
 * addGoodWrok family.
 */
package com.lorbera.micro.lesson.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.schoollife.model.FirstComment;
import com.lorbera.schoollife.model.SchoolCircleModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiMicroGoodWork {
    public static String getBaseUrl() {
        // The host is read from BaseRequestConst on every call, and each endpoint appends its own
        // path to this base.
        return BaseRequestConst.HOST_SERVER + "/teacher/microGoodWork";
    }

    /**
     * App端展示微课高质量作品分页列表接口
     *
     * @param context
     */
    public static void appPageList(Context context, String chaptertId, String clazzId, String page, ApiBase.ResponseMoldel<SchoolCircleModel> moldel) {
        Map<String, Object> param = new HashMap<>();
        param.put("chapterId", chaptertId);
        param.put("clazzId", clazzId);
        param.put("page", page);
        // The page size is fixed here as the string "15"; the caller supplies only the page number
        // and cannot change the count.
        param.put("count", "15");
        // The built map replaces the raw one, so only what build returns is posted; every method
        // in this class follows the same pattern.
        param = RequestEntityBuilder2.build(param);
        ApiBase2.post(context, getBaseUrl() + "/appPageList", param, moldel);
    }

    /**
     * 创建高质量作品接口
     *
     * @param context
     */
    public static void addGoodWrok(Context context, String encryptMicroId, String chpaterId, String studentId, String finalContent, String imgs, String clazzId,JSONObject jsonObject, ApiBase.ResponseMoldel<String> moldel){
        Map<String, Object> param = new HashMap<>();
        param.put("microId", encryptMicroId);
        param.put("chapterId", chpaterId);
        param.put("studentId", studentId);
        param.put("text", finalContent);
        param.put("images", imgs);
        // The single class id passed in is sent under the plural key clazzIds.
        param.put("clazzIds", clazzId);
        // The JSONObject goes into the map as an object, not as a string, next to the plain string
        // values.
        param.put("file",jsonObject);
        param = RequestEntityBuilder2.build(param);
        ApiBase2.post(context, getBaseUrl() + "/addGoodWrok", param, moldel);
    }


    /**
     * 微课高质量作品一级评论接口
     *
     * @param context
     */
    public static void addCommentFirst(Context context, String dynamicId,String text, ApiBase.ResponseMoldel<FirstComment> moldel){
        Map<String, Object> param = new HashMap<>();
        param.put("dynamicId", dynamicId);
        param.put("text", text);
        param = RequestEntityBuilder2.build(param);
        ApiBase2.post(context, getBaseUrl() + "/addCommentFirst", param, moldel);
    }

    /**
     * 微课高质量作品二级评论接口
     *
     * @param context
     */
    public static void addCommentSecond(Context context, String dynamicId,String commentId,String text, ApiBase.ResponseMoldel<String> moldel){
        Map<String, Object> param = new HashMap<>();
        // Here the dynamic id is sent under the key toId, while every other dynamic endpoint in
        // this class uses the key dynamicId.
        param.put("toId", dynamicId);
        param.put("commentId", commentId);
        param.put("text", text);
        param = RequestEntityBuilder2.build(param);
        ApiBase2.post(context, getBaseUrl() + "/addCommentSecond", param, moldel);
    }
    /**
     * 微课高质量动态收藏接口
     *
     * @param context
     */
    public static void addGoodWrokCollection(Context context, String dynamicId, ApiBase.ResponseMoldel<String> moldel){
        Map<String, Object> param = new HashMap<>();
        param.put("dynamicId", dynamicId);
        param = RequestEntityBuilder2.build(param);
        ApiBase2.post(context, getBaseUrl() + "/addGoodWrokCollection", param, moldel);
    }

    /**
     * 微课高质量动态点赞接口
     *
     * @param context
     */
    public static void addGoodWrokLike(Context context, String dynamicId, ApiBase.ResponseMoldel<String> moldel){
        Map<String, Object> param = new HashMap<>();
        param.put("dynamicId", dynamicId);
        param = RequestEntityBuilder2.build(param);
        ApiBase2.post(context, getBaseUrl() + "/addGoodWrokLike", param, moldel);
    }

    /**
     * 微课高质量动态删除接口
     *
     * @param context
     */
    public static void deleteGoodWrok(Context context, String dynamicId, ApiBase.ResponseMoldel<String> moldel){
        Map<String, Object> param = new HashMap<>();
        param.put("dynamicId", dynamicId);
        param = RequestEntityBuilder2.build(param);
        ApiBase2.post(context, getBaseUrl() + "/deleteGoodWrok", param, moldel);
    }
}
