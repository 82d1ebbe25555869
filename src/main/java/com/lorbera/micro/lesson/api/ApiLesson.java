/*
 * Builds and sends the teacher-side micro-lecture requests: preview tasks, lecture listings and
 * catalogues, orders and sale applications, notes, grades, and the question-and-answer threads
 * with their replies, likes and invitations. Each request method is static and keeps no state: it
 * fills a fresh HashMap with request keys, passes it through RequestEntityBuilder2.build, and
 * hands the result to ApiBase2.post with the caller's ApiBase.ResponseMoldel, whose type parameter
 * names the model the response is expected to map to. Endpoints are formed by appending a path to
 * one of four base URLs, all derived from BaseRequestConst.HOST_SERVER. No client-side state is
 * shared between calls, and because every method returns void, results reach the caller only
 * through the callback.
 */
package com.lorbera.micro.lesson.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.micro.lesson.model.ClassTaskModel;
import com.lorbera.micro.lesson.model.DynamicRemarkOnVO;
import com.lorbera.micro.lesson.model.InviteModel;
import com.lorbera.micro.lesson.model.LecturerModel;
import com.lorbera.micro.lesson.model.LessonDirUnitModel;
import com.lorbera.micro.lesson.model.LessonIntroModel;
import com.lorbera.micro.lesson.model.LessonNoteResultModel;
import com.lorbera.micro.lesson.model.LessonPlaceOrderModel;
import com.lorbera.micro.lesson.model.LessonResultModel;
import com.lorbera.micro.lesson.model.LessonTaskModel;
import com.lorbera.micro.lesson.model.LessonUploadDirModel;
import com.lorbera.micro.lesson.model.MicroStudentVO;
import com.lorbera.micro.lesson.model.MicroUrlModel;
import com.lorbera.micro.lesson.model.MyLessonModel;
import com.lorbera.micro.lesson.model.MyOrderModel;
import com.lorbera.micro.lesson.model.PlatformMicroOrderModel;
import com.lorbera.micro.lesson.model.QuestionDetailModel;
import com.lorbera.micro.lesson.model.QuestionFirstModal;
import com.lorbera.micro.lesson.model.QuestionListModel;
import com.lorbera.micro.lesson.model.QuestionSecondModal;
import com.lorbera.micro.lesson.model.QuestionStudentModel;
import com.lorbera.micro.lesson.model.SellApplyLoggerModel;
import com.lorbera.micro.lesson.model.SellApplyLoggerNewModel;
import com.lorbera.micro.lesson.model.SubjectRepresentativeDetailModel;
import com.lorbera.micro.lesson.model.TaskDetailsMoudel;
import com.lorbera.micro.lesson.model.TaskResultMoudel;
import com.lorbera.micro.lesson.model.TremListModel;
import com.lorbera.user.model.MicrolectureSellConfigModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, and its own code never creates an instance. Every member is static, so the
 * class works purely as a namespace for the URL helpers and request helpers below.
 */
public class ApiLesson {

    /**
     * Base for the lecture listing, catalogue, note, grade, order and sale endpoints. For example,
     * getMicroInfo posts to HOST_SERVER + "/micro/teacher/getMicroInfo". The string is
     * concatenated on each call and has no trailing slash, so every appended path must begin with
     * '/'.
     */
    public static String getLessonUrl() {
        return BaseRequestConst.HOST_SERVER + "/micro/teacher";

    }

    /**
     * The segments are in the reverse order of getLessonUrl: "/teacher/micro" rather than
     * "/micro/teacher". This base serves the question-and-answer endpoints (dynamics, comments,
     * likes, invitations), so mixing up the two helpers sends a call to a different path.
     */
    public static String getBaseUrl() {
        return BaseRequestConst.HOST_SERVER + "/teacher/micro";

    }

    /**
     * In this class, only getTremList uses this base.
     */
    public static String getH5Url() {
        return BaseRequestConst.HOST_SERVER + "/micro/teacherH5";

    }

    /**
     * Base for the preview-task endpoints. getlessonList, getClassList and synchronousKnowledget
     * also post under "/micro/previewTask".
     */
    public static String getTaskUrl() {
        return BaseRequestConst.HOST_SERVER + "/micro/previewTask";

    }

    /*1 删除发布的预习任务*/
    public static void delectTask(Context context, int contentOnline, final ApiBase.ResponseMoldel<Object> moldel) {
        // The server key is "Id" with a capital I, unlike the lowercase "id" used by the note and
        // comment deletions. Keys are sent exactly as written, so the casing must match what each
        // endpoint reads. The int argument is autoboxed to Integer when it is put into the map.
        Map<String, Object> map = new HashMap<>();
        map.put("Id", contentOnline);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getTaskUrl() + "/deletedPublishTask", body, moldel);
    }

    /*老师任务详情*/
    public static void getTaskDetails(Context context, String id, final ApiBase.ResponseMoldel<TaskDetailsMoudel> moldel) {
        Map<String, Object> map = new HashMap<>();
        // Uses the same capitalised "Id" key as delectTask, but here the id arrives as a String
        // rather than an int.
        map.put("Id", id);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getTaskUrl() + "/getPublishTaskInfo", body, moldel);
    }

    /*学生任务详情*/
    public static void getStudentTask(Context context, String id, int type, final ApiBase.ResponseMoldel<TaskDetailsMoudel> moldel) {
        Map<String, Object> map = new HashMap<>();
        // Unlike getTaskDetails, the task id goes under "taskId", and a second key "studentId" is
        // added. The expected response type is the same TaskDetailsMoudel.
        map.put("taskId", id);
        map.put("studentId", type);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getTaskUrl() + "/getPublishTaskStudentInfo", body, moldel);
    }

    /*获取学期*/
    public static void getTremList(Context context, final ApiBase.ResponseMoldel<ArrayList<TremListModel>> moldel) {
        // An empty parameter map is still passed through RequestEntityBuilder2.build, so the body
        // is whatever the builder produces for no parameters. getlessonList and
        // getMicrolectureSellConfig follow the same pattern.
        Map<String, Object> map = new HashMap<>();
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getH5Url() + "/getTermList", body, moldel);
    }

    /*获取科目列表*/
    public static void getlessonList(Context context, final ApiBase.ResponseMoldel<ArrayList<LessonTaskModel>> moldel) {
        // Although it lists subjects, this call posts to the preview-task base, not to getH5Url
        // like the term list.
        Map<String, Object> map = new HashMap<>();
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getTaskUrl() + "/getSubjectList", body, moldel);
    }

    /*修改预习任务*/
    public static void changeTask(Context context, String id, String subjectId, String clazzIds, String ifSubmit, String description,
                                  String images, String videos, String voices, String files, String endDate, String
                                          knowledgeContent, String chapterId, String catalogueId, String microId,
                                  final ApiBase.ResponseMoldel<Object> moldel) {
        // Sends every field unconditionally, including knowledgeContent, so a null or empty value
        // is still put in the map under its key. submitTask, by contrast, drops an empty
        // knowledgeContent. Passing "" here therefore sends knowledgeContent -> "" instead of
        // omitting it.
        Map<String, Object> map = new HashMap<>();
        // Only this update call carries the task's own "Id". The remaining keys are the same set
        // that submitTask sends.
        map.put("Id", id);
        map.put("microId", microId);
        map.put("chapterId", chapterId);
        map.put("catalogueId", catalogueId);
        map.put("subjectId", subjectId);
        map.put("clazzIds", clazzIds);
        map.put("ifSubmit", ifSubmit);
        map.put("description", description);
        map.put("images", images);
        map.put("videos", videos);
        map.put("voices", voices);
        map.put("files", files);
        // The end date goes under the snake_case key "end_date", unlike the camelCase keys around
        // it. submitTask uses the same key, so both must change together if the server key
        // changes.
        map.put("end_date", endDate);
        map.put("knowledgeContent", knowledgeContent);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getTaskUrl() + "/updatePublishTask", body, moldel);
    }

    /*发布任务*/
    public static void submitTask(Context context, String subjectId, String clazzIds, String ifSubmit, String description,
                                  String images, String videos, String voices, String files, String endDate, String
                                          knowledgeContent, String chapterId, String catalogueId, String microId,
                                  final ApiBase.ResponseMoldel<Object> moldel) {
        // No "Id" key is sent here. That absence is what separates this publish request from
        // changeTask's update, which posts the same field set plus "Id".
        Map<String, Object> map = new HashMap<>();
        map.put("subjectId", subjectId);
        map.put("clazzIds", clazzIds);
        map.put("ifSubmit", ifSubmit);
        map.put("description", description);
        map.put("images", images);
        map.put("videos", videos);
        map.put("voices", voices);
        map.put("files", files);
        map.put("end_date", endDate);
        map.put("chapterId", chapterId);
        map.put("catalogueId", catalogueId);
        map.put("microId", microId);
        // TextUtils.isEmpty is true for both null and "", so knowledgeContent is left out in
        // either case. For example, knowledgeContent = "" yields a body with no knowledgeContent
        // key, while "x" yields knowledgeContent -> "x".
        if (!TextUtils.isEmpty(knowledgeContent)) {
            map.put("knowledgeContent", knowledgeContent);
        }
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getTaskUrl() + "/publishTask", body, moldel);
    }

    /*预习任务列表*/
    public static void getAssignTaskList(Context context, Integer type, int state, int page, int count, final ApiBase.ResponseMoldel<TaskResultMoudel> moldel) {
        // type is an Integer and may be null. HashMap accepts null values, so a null type is still
        // put under "type" rather than omitted. state, page and count are primitives and are
        // always present.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("state", state);
        map.put("page", page);
        map.put("count", count);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getTaskUrl() + "/pagePreviewTask", body, moldel);
    }

    /*获取班级*/
    public static void getClassList(Context context, String subjectId, final ApiBase.ResponseMoldel<ArrayList<ClassTaskModel>> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("subjectId", subjectId);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getTaskUrl() + "/getClazzList", body, moldel);
    }

    /*分页获取微课列表*/
    public static void pageListMicro(Context context, int structure, int ifSerialize, String ifOnline,
                                     String termId, int page, int count, final ApiBase.ResponseMoldel<LessonResultModel> moldel) {
        // structure and ifSerialize are primitive ints and are always sent. ifOnline and termId
        // are Strings that are added only when non-empty, so passing null or "" for either drops
        // that filter key from the body instead of sending an empty value.
        Map<String, Object> map = new HashMap<>();
        map.put("structure", structure);
        map.put("ifSerialize", ifSerialize);
        if (!TextUtils.isEmpty(ifOnline)) {
            map.put("ifOnline", ifOnline);
        }
        if (!TextUtils.isEmpty(termId)) {
            map.put("termId", termId);
        }
        map.put("page", page);
        map.put("count", count);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/pageListMicro", body, moldel);
    }

    /*校长查看微课*/
    public static void leaderPageListMicro(Context context, String gradeId, String subjectId, String teacherId, int page,
                                           int count, String termId, final ApiBase.ResponseMoldel<LessonResultModel> moldel) {
        // Unlike pageListMicro, termId and the three id filters are put unconditionally, so null
        // or empty values still appear under their keys in the body.
        Map<String, Object> map = new HashMap<>();
        map.put("gradeId", gradeId);
        map.put("subjectId", subjectId);
        map.put("teacherId", teacherId);
        map.put("page", page);
        map.put("count", count);
        map.put("termId", termId);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/leaderPageListMicro", body, moldel);
    }

    /*教师录播课程*/
    public static void queryPageListMicro(Context context, String knowledgeContent, Integer catalogueId, int page,
                                          int count, final ApiBase.ResponseMoldel<LessonResultModel> moldel) {
        // A null Integer for the second argument is still put into the map, in the same way as
        // type in getAssignTaskList.
        Map<String, Object> map = new HashMap<>();
        map.put("name", knowledgeContent);
        map.put("type", catalogueId);
        map.put("page", page);
        map.put("count", count);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/queryPageListMicro", body, moldel);
    }

    /*微课信息*/
    public static void getMicroInfo(Context context, String microId, final ApiBase.ResponseMoldel<LessonIntroModel> moldel) {
        // getMicroInfo, getSubjectRepresentative, deletedMicrolecture and getCatalogueByUpload
        // each send only a "microId". Only the endpoint path and the expected response model
        // differ.
        Map<String, Object> map = new HashMap<>();
        map.put("microId", microId);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/getMicroInfo", body, moldel);
    }

    /*所有学生推送*/
    public static void getSubjectRepresentative(Context context, String microId, final ApiBase.ResponseMoldel<MicroStudentVO> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("microId", microId);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/getSubjectRepresentative", body, moldel);
    }

    /*课代表推送*/
    public static void getStudentPush(Context context, String pushRecordId, final ApiBase.ResponseMoldel<SubjectRepresentativeDetailModel> moldel) {
        // Keyed by "pushRecordId" rather than "microId", so the caller needs the id of a push
        // record, not of a lecture.
        Map<String, Object> map = new HashMap<>();
        map.put("pushRecordId", pushRecordId);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/getStudentPush", body, moldel);
    }

    /*老师详情*/
    public static void getTeacherInfo(Context context, String teacherId, int page, int count,
                                      final ApiBase.ResponseMoldel<LecturerModel> moldel) {
        // page and count are passed through unchanged. Nothing here checks them, so zero or
        // negative values reach the server as they are.
        Map<String, Object> map = new HashMap<>();
        map.put("teacherId", teacherId);
        map.put("page", page);
        map.put("count", count);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/getTeacherInfo", body, moldel);
    }

    /*目录详情*/
    public static void getCatalogue(Context context, String microId, String parentId, final ApiBase.ResponseMoldel<List<LessonDirUnitModel>> moldel) {
        // Sends the same two keys as getCatalogueStatistics. The two calls differ only in their
        // endpoint, and both expect a list of LessonDirUnitModel.
        Map<String, Object> map = new HashMap<>();
        map.put("microId", microId);
        map.put("clazzId", parentId);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/getCatalogue", body, moldel);
    }

    /*目录详情/统计*/
    public static void getCatalogueStatistics(Context context, String microId, String parentId, final ApiBase.ResponseMoldel<List<LessonDirUnitModel>> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("microId", microId);
        map.put("clazzId", parentId);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/getCatalogueStatistics", body, moldel);
    }

    /*付费录播课订单*/
    public static void addMicroOrder(Context context, String microId, String id, Integer state, Integer type, String pos,
                                     final ApiBase.ResponseMoldel<LessonPlaceOrderModel> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("microId", microId);
        // The chapter key is spelled "chapteId" here and in the learning-record, note, note-list
        // and grade calls. The task and question calls use "chapterId". Each endpoint must receive
        // the spelling it already reads.
        map.put("chapteId", id);
        map.put("type", state);
        map.put("price", type);
        map.put("key", pos);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/addMicroOrder", body, moldel);
    }
    /*学习记录*/

    public static void addLearningRecord(String microId, String id, Integer state, long type,
                                         final ApiBase.ResponseMoldel<Object> moldel) {
        // This is the only request in the class that takes no Context. It calls the ApiBase2.post
        // overload without one, so it can be invoked where no Context is at hand. The long time
        // value is boxed as a Long.
        Map<String, Object> map = new HashMap<>();
        map.put("microId", microId);
        map.put("chapteId", id);
        map.put("structure", state);
        map.put("time", type);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(getLessonUrl() + "/addLearningRecord", body, moldel);
    }

    /*获取录播课地址*/
    public static void getMicroUrlByObjectName(Context context, String objectName,
                                               final ApiBase.ResponseMoldel<MicroUrlModel> moldel) {
        Map<String, Object> map = new HashMap<>();
        // The key is "ObjectName" with a leading capital, unlike the camelCase keys elsewhere in
        // the class. The callback expects a MicroUrlModel.
        map.put("ObjectName", objectName);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/getMicroUrlByObjectName", body, moldel);

    }

    /*新增笔记*/
    public static void addMicroNote(Context context, String microId, String id, String title, String content, long
            time,
                                    final ApiBase.ResponseMoldel<Object> moldel) {
        Map<String, Object> map = new HashMap<>();
        // time is a long here too and is boxed as a Long, matching the time sent by
        // addLearningRecord.
        map.put("microId", microId);
        map.put("chapteId", id);
        map.put("title", title);
        map.put("content", content);
        map.put("time", time);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/addMicroNote", body, moldel);
    }

    /*删除笔记*/
    public static void deletedMicroNote(Context context, String id, final ApiBase.ResponseMoldel<Object> moldel) {
        Map<String, Object> map = new HashMap<>();
        // Uses the lowercase "id" key, in contrast with the capitalised "Id" used by delectTask.
        map.put("id", id);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/deletedMicroNote", body, moldel);
    }

    /*笔记列表*/
    public static void getMicroNoteList(Context context, String microId, String id, int page, int count,
                                        final ApiBase.ResponseMoldel<LessonNoteResultModel> moldel) {
        // chapteId is optional. When id is null or empty, the key is omitted and only microId,
        // page and count are sent; any other value is sent as given.
        Map<String, Object> map = new HashMap<>();
        map.put("microId", microId);
        if (!TextUtils.isEmpty(id)) {
            map.put("chapteId", id);
        }
        map.put("page", page);
        map.put("count", count);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/getMicroNoteList", body, moldel);
    }

    /*学生问答*/
    public static void getStudentList(Context context, String id, final ApiBase.ResponseMoldel<List<QuestionStudentModel>>
            moldel) {
        Map<String, Object> map = new HashMap<>();
        // Keyed by "dynamicId" and posted under getBaseUrl like the other question-and-answer
        // calls, even though it returns a list of QuestionStudentModel.
        map.put("dynamicId", id);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/getStudentList", body, moldel);
    }

    /*微课评分*/
    public static void addMicroGrade(Context context, Integer type, String microId, String id, int grade,
                                     final ApiBase.ResponseMoldel<Object> moldel) {
        // grade is a primitive int here, whereas addRemarkOnGrade sends a float. type is a
        // nullable Integer that is put into the map even when null.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("microId", microId);
        map.put("chapteId", id);
        map.put("grade", grade);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/addMicroGrade", body, moldel);
    }

    /*app 分页获取我的问题和别人的问题*/
    public static void getCommentPageList(Context context, String type, String microId, String id, int page, int count,
                                          final ApiBase.ResponseMoldel<QuestionListModel> moldel) {
        Map<String, Object> map = new HashMap<>();
        // The first argument is sent as the String flag "ifLookMe" with no conversion, so its
        // accepted values are whatever the endpoint defines. This call spells the chapter key
        // "chapterId".
        map.put("ifLookMe", type);
        map.put("microId", microId);
        map.put("chapterId", id);
        map.put("page", page);
        map.put("count", count);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/appPageList", body, moldel);
    }

    /*新增问答*/
    public static void addDynamic(Context context, String id, String text, String images, String type, String shopId,
                                  String startHour, String endHour, final ApiBase.ResponseMoldel<Object> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("title", id);
        map.put("text", text);
        map.put("images", images);
        map.put("microId", type);
        map.put("chapterId", shopId);
        map.put("voice", startHour);
        map.put("voiceTime", endHour);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/addDynamic", body, moldel);
    }

    /*回复*/
    public static void addRemarkOn(Context context, String id, String text, String images, String voice,
                                   String voiceTime, String rank,
                                   final ApiBase.ResponseMoldel<DynamicRemarkOnVO> moldel) {
        // The reply text goes under the snake_case key "remark_on". voiceTime and rank are Strings
        // and are sent unconverted. The callback expects a DynamicRemarkOnVO rather than a bare
        // Object.
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", id);
        map.put("remark_on", text);
        map.put("images", images);
        map.put("voice", voice);
        map.put("voiceTime", voiceTime);
        map.put("rank", rank);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/addRemarkOn", body, moldel);
    }

    /*点赞*/
    public static void addDynamicLike(Context context, String id, final ApiBase.ResponseMoldel<Object> moldel) {
       // The three like calls send an identical body containing only "dynamicId". The endpoint
       // path alone selects which kind of item is liked, so the id passed must be of the kind that
       // endpoint expects.
       Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", id);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/addDynamicLike", body, moldel);
    }
    /*回复点赞*/
    public static void addDynamicFristLike(Context context, String id, final ApiBase.ResponseMoldel<Object> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", id);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/addDynamicFristLike", body, moldel);
    }
    /*回复的回复*/
    public static void addDynamicSecondLike(Context context, String id, final ApiBase.ResponseMoldel<Object> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", id);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/addDynamicSecondLike", body, moldel);
    }

    /*新增回复*/
    public static void addCommentFirst(Context context, String dynamicId, String text, String images,
                                       String Voice, String VoiceTime, final ApiBase.ResponseMoldel<QuestionFirstModal>
                                               moldel) {
        // The capitalised parameters Voice and VoiceTime map to the lowercase keys "voice" and
        // "voiceTime". The response is expected as a QuestionFirstModal.
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", dynamicId);
        map.put("text", text);
        map.put("images", images);
        map.put("voice", Voice);
        map.put("voiceTime", VoiceTime);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/addCommentFirst", body, moldel);
    }

    /*追加回复 */
    public static void addCommentSecond(Context context, String toId, String remarkOnId, String text, String images,
                                        String voice, String voiceTime, final ApiBase.ResponseMoldel<QuestionSecondModal> moldel) {
        // remarkOnId is sent under "commentId" and toId under "toId". The response is expected as
        // a QuestionSecondModal.
        Map<String, Object> map = new HashMap<>();
        map.put("toId", toId);
        map.put("commentId", remarkOnId);
        map.put("text", text);
        map.put("images", images);
        map.put("voice", voice);
        map.put("voiceTime", voiceTime);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/addCommentSecond", body, moldel);
    }

    /*订单分页列表*/
    @Deprecated
    public static void getPageMicroOrder(Context context, String type, int page, int count, final ApiBase
            .ResponseMoldel<MyOrderModel> moldel) {
        // Marked @Deprecated, so the compiler warns callers, but the method still posts normally.
        // getMicroVipOrderList also expects a MyOrderModel but sends no "type".
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("page", page);
        map.put("count", count);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/pageMicroOrder", body, moldel);
    }

    public static void getMicroVipOrderList(Context context, int page, int count, final ApiBase
            .ResponseMoldel<MyOrderModel> moldel) {
        // Only paging is sent, and there is no type filter. The keys are the same page and count
        // used across the paged calls.
        Map<String, Object> map = new HashMap<>();
        map.put("page",page);
        map.put("count",count);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context,getLessonUrl()+"/getMicroVipOrderList",body,moldel);
    }

    /*我的微课*/
    public static void myListMicro(Context context, int page, int count, final ApiBase.ResponseMoldel<MyLessonModel>
                                           moldel) {
        // Only page and count are sent; the body carries no user or teacher id.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("count", count);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/myListMicro", body, moldel);
    }

    /*问答详情*/
    public static void getDynamicMicroInfo(Context context, String id, final ApiBase.ResponseMoldel<QuestionDetailModel>
            moldel) {
        Map<String, Object> map = new HashMap<>();
        // Sends the same single-key "dynamicId" body as the like calls, but expects a
        // QuestionDetailModel.
        map.put("dynamicId", id);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/getDynamicMicroInfo", body, moldel);
    }

    /*关注*/
    public static void addAttention(Context context, String microId, String id, final ApiBase.ResponseMoldel<Object>
            moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", microId);
        map.put("state", id);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/addAttention", body, moldel);

    }

    /*关闭发言*/
    public static void closeDynamic(Context context, String shopId, final ApiBase.ResponseMoldel<Object> moldel) {
        Map<String, Object> map = new HashMap<>();
        // Uses the generic "id" key, not "dynamicId", even though the neighbouring question calls
        // use dynamicId.
        map.put("id", shopId);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/closeDynamic", body, moldel);
    }

    /*参与回答的人*/
    public static void getInviteAnswerUser(Context context, String microId, final ApiBase.ResponseMoldel<List<
            InviteModel>> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", microId);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/getInviteAnswerUser", body, moldel);
    }

    /*邀请回答和撤销邀请*/
    public static void inviteAnswer(Context context, String composeId, String type, String userId,
                                    final ApiBase.ResponseMoldel<Object> moldel) {
        // One endpoint serves both inviting and revoking an invitation. The type String chooses
        // which, and userId names the user affected. All three values are sent as Strings.
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", composeId);
        map.put("type", type);
        map.put("userId", userId);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/inviteAnswer", body, moldel);
    }

    /*学生评分 */
    public static void addRemarkOnGrade(Context context, String id, float valueOf, final ApiBase.ResponseMoldel<String>
            moldel) {
        Map<String, Object> map = new HashMap<>();
        // grade is a float boxed as a Float, so a fractional score such as 4.5 is sent as is. The
        // callback expects a String.
        map.put("remarkOnId", id);
        map.put("grade", valueOf);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/addRemarkOnGrade", body, moldel);
    }

    /*目录详情*/
    public static void getCatalogueByUpload(Context context, String microId, final ApiBase.ResponseMoldel<List<LessonUploadDirModel>> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("microId", microId);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/getCatalogueByUpload", body, moldel);
    }

    /*微课上下线*/
    public static void microlectureOnline(Context context, String microId, int state, final ApiBase.ResponseMoldel<Object> moldel) {
        // The lecture id goes under "microlectureId", not "microId". The online state is a
        // primitive int under "ifOnline", whereas pageListMicro sends ifOnline as an optional
        // String filter.
        Map<String, Object> map = new HashMap<>();
        map.put("microlectureId", microId);
        map.put("ifOnline", state);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/microlectureOnline", body, moldel);
    }

    /*删除微课*/
    public static void deletedMicrolecture(Context context, String microId, final ApiBase.ResponseMoldel<Object> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("microId", microId);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/deletedMicrolecture", body, moldel);
    }
    /*删除回复*/
    public static void  deletedCommentFirst(Context context,String id,final ApiBase.ResponseMoldel<Object> moldel){
        // The two comment deletions send an identical body containing only "id". The endpoint
        // alone decides whether a first reply or an appended reply is removed, so the id must
        // belong to that kind.
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/deletedCommentFirst", body, moldel);
    }

    /*删除追问回复*/
    public static void  deletedCommentSecond(Context context,String id,final ApiBase.ResponseMoldel<Object> moldel){
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getBaseUrl() + "/deletedCommentSecond", body, moldel);
    }

    /*教師出售申请*/
    public static void microlectureSellApply(Context context, String id, String sellPrice, final ApiBase.ResponseMoldel<String> moldel) {
        Map<String, Object> map = new HashMap<>();
        // The price is sent as a String under "price" with no conversion, so any formatting, such
        // as decimal places, is whatever the caller supplies.
        map.put("microId",id);
        map.put("price",sellPrice);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context,getLessonUrl()+"/microlectureSellApply",body,moldel);
    }

    /*教师撤销出售*/
    public static void cancelMicrolectureSellApply(Context context, String knowledgeId, final ApiBase.ResponseMoldel<String>
            moldel) {
        Map<String, Object> map = new HashMap<>();
        // Takes the id under the plain "id" key, not the "microId" that microlectureSellApply
        // uses.
        map.put("id", knowledgeId);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getLessonUrl() + "/cancelMicrolectureSellApply", body, moldel);
    }

    /*同步知识点*/
    public static void synchronousKnowledget(Context context, String sectionId, String knowledgeDetail, final ApiBase
            .ResponseMoldel<String> moldel) {
        Map<String, Object> map = new HashMap<>();
        // Posted under the preview-task base. The section id is sent as "chapterId" and the text
        // as "pointContent".
        map.put("chapterId", sectionId);
        map.put("pointContent", knowledgeDetail);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getTaskUrl() + "/synchronousKnowledget", body, moldel);
    }

    /*审核历史*/
    public static void getSellApplyLogger(Context context, String id, final ApiBase.ResponseMoldel<List<
            SellApplyLoggerModel>> moldel) {
        Map<String, Object> map = new HashMap<>();
        // Returns one lecture's history as a plain list keyed by microId. getSellApplyLoggerNew
        // instead pages through history with a fixed page size and sends no lecture id.
        map.put("microId",id);
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context,getLessonUrl()+"/getSellApplyLogger",body,moldel);


    }

    /*获取出售审核历史记录*/
    public static void getSellApplyLoggerNew(Context context, int page,
                                             final ApiBase.ResponseMoldel<SellApplyLoggerNewModel> moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("page",page);
        // Page size is fixed at 15 and sent as the String "15" rather than an int. Callers control
        // only page, so page 2 asks for the second block of 15 under whatever page numbering the
        // server uses.
        map.put("count","15");
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context,getLessonUrl()+"/getSellApplyLoggerNew",body,moldel);

    }

    /*获取平台信息*/
    public static void getMicrolectureSellConfig(Context context, final ApiBase.ResponseMoldel<MicrolectureSellConfigModel>
            moldel) {
        // Declared as a raw Map. Like getTremList, it sends an empty parameter map through the
        // builder.
        Map map = new HashMap<>();
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context,getLessonUrl()+"/getMicrolectureSellConfig",body,moldel);
    }

    /*平台订单列表*/
    public static void getPlatformMicroOrderList(Context context, int page, final ApiBase.ResponseMoldel<PlatformMicroOrderModel>
            moldel) {
        Map<String, Object> map = new HashMap<>();
        map.put("page",page);
        // Page size is fixed at 20, again sent as a String. Callers control only page, so a
        // different page size requires changing this value.
        map.put("count","20");
        Map body = RequestEntityBuilder2.build(map);
        ApiBase2.post(context,getLessonUrl()+"/getPlatformMicroOrderList",body,moldel);
    }
}
