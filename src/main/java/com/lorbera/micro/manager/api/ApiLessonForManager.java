/*
 * Wraps the content-management calls for micro lectures. Each public method puts its arguments
 * into a fresh map under the server's field names and hands it to post. post adds the lesson base
 * URL, builds the request body from the map and sends it through ApiBase2 with the caller's typed
 * callback. Video, file and point lists travel as ready-made JSON strings, so callers must
 * serialise them first.
 */
package com.lorbera.micro.manager.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.micro.lesson.api.ApiLesson;
import com.lorbera.micro.manager.model.LessonContentModel;
import com.lorbera.micro.manager.model.LessonContentPreviewModel;
import com.lorbera.micro.manager.model.LessonPointModel;
import com.lorbera.micro.manager.model.RecordVideoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微课内容管理接口：章节内容（视频、附件、知识点）、试看内容、知识点查询与微课 OSS 授权，
 * 都在微课老师接口 /micro/teacher 下
 */
public class ApiLessonForManager {

    /**
     * The single place where the base URL and the body format are chosen; every endpoint here goes
     * through it.
     */
    private static void post(Context context, String path, Map<String, Object> map, ApiBase.ResponseMoldel moldel) {
        ApiBase2.post(context, ApiLesson.getLessonUrl() + path, RequestEntityBuilder2.build(map), moldel);
    }

    /*章节内容：type 区分单视频/多视频*/
    public static void getMicrolectureContentNew(Context context, String id, int type, ApiBase.ResponseMoldel<LessonContentModel> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // The result arrives as one LessonContentModel in the callback.
        map.put("type", type);
        post(context, "/getMicrolectureContentNew", map, moldel);
    }

    /*按名称模糊查询知识点*/
    public static void pointLikeQuery(Context context, String microId, String name, ApiBase.ResponseMoldel<List<LessonPointModel>> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("microId", microId);
        // name is sent as given, and any matching happens on the server.
        map.put("name", name);
        post(context, "/pointLikeQuery", map, moldel);
    }

    /*知识点树*/
    public static void pointListTree(Context context, String microId, ApiBase.ResponseMoldel<List<LessonPointModel>> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("microId", microId);
        post(context, "/pointListTree", map, moldel);
    }

    /*新增章节内容；ifOnline 1 发布 0 草稿*/
    public static void addContentNew(Context context, String singleContentId, String groupContentId, String knowledgeContent,
                                     String pointJson, String videoJson, String fileJson, int ifOnline, ApiBase.ResponseMoldel<Object> moldel) {
        Map<String, Object> map = new HashMap<>();
        // A new record is linked to both the single and the group content id, while
        // updateContentNew identifies its record by id alone.
        map.put("singleContentId", singleContentId);
        map.put("groupContentId", groupContentId);
        map.put("knowledgeContent", knowledgeContent);
        // The point, video and file lists are JSON strings and are sent unparsed under pointList,
        // videoList and fileList.
        map.put("pointList", pointJson);
        map.put("videoList", videoJson);
        map.put("fileList", fileJson);
        map.put("ifOnline", ifOnline);
        post(context, "/addContentNew", map, moldel);
    }

    /*修改章节内容*/
    public static void updateContentNew(Context context, String id, String knowledgeContent, String pointJson, String videoJson,
                                        String fileJson, int ifOnline, ApiBase.ResponseMoldel<Object> moldel) {
        Map<String, Object> map = new HashMap<>();
        // Uses the same list and ifOnline fields as addContentNew, but addresses the record by its
        // content id instead of the two parent ids.
        map.put("id", id);
        map.put("knowledgeContent", knowledgeContent);
        map.put("pointList", pointJson);
        map.put("videoList", videoJson);
        map.put("fileList", fileJson);
        map.put("ifOnline", ifOnline);
        post(context, "/updateContentNew", map, moldel);
    }

    /*试看内容*/
    public static void getMicrolecturePreviewContent(Context context, String id, ApiBase.ResponseMoldel<LessonContentPreviewModel> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        post(context, "/getMicrolecturePreviewContent", map, moldel);
    }

    /*保存试看视频*/
    public static void addPreviewContentNew(Context context, String id, String videoJson, int ifOnline, ApiBase.ResponseMoldel<Object> moldel) {
        Map<String, Object> map = new HashMap<>();
        // Only the video list and the publish flag are saved for the preview; the reply is typed
        // as Object.
        map.put("id", id);
        map.put("videoList", videoJson);
        map.put("ifOnline", ifOnline);
        post(context, "/addPreviewContentNew", map, moldel);
    }

    /*微课视频的 OSS 上传授权*/
    public static void getAliyunOSSAuthorizationMicro(Context context, String dir, ApiBase.ResponseMoldel<AliyunOssAuthModel> moldel) {
        Map<String, Object> map = new HashMap<>();
        // dir is the only parameter, and the reply arrives as an AliyunOssAuthModel.
        map.put("dir", dir);
        post(context, "/getAliyunOSSAuthorizationMicro", map, moldel);
    }

    /*云端录课视频*/
    public static void getCloudVideoList(Context context, ApiBase.ResponseMoldel<List<RecordVideoModel>> moldel) {
        // Takes no arguments and posts an empty map; the reply is a list of RecordVideoModel.
        post(context, "/getCloudVideoList", new HashMap<String, Object>(), moldel);
    }
}
