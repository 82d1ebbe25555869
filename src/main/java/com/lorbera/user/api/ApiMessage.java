/*
 * Client calls for the teacher message endpoints: listing, reading, deleting and counting messages
 * and notices, and publishing notices. Every public method fills a HashMap with its request
 * fields, passes it through RequestEntityBuilder2.build, and posts the result with ApiBase2.post
 * to a path under getMessageUrl. Each call hands over a callback typed to the reply model it
 * expects. No state is kept between calls. Apart from the optional filters in getNoticeList241 and
 * the empty-string defaults in the two publishing methods, arguments are forwarded exactly as
 * given.
 */
package com.lorbera.user.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.GradeModel;
import com.lorbera.user.model.MessageCountUnread;
import com.lorbera.user.model.MsgTypeResultModel;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.model.NoticeAndMsgResultModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息接口
 *
 */
public class ApiMessage {

    /**
     * Shared prefix for every path in this class: the server host from BaseRequestConst followed
     * by /teacher/message, to which each method appends its own endpoint.
     */
    private static String getMessageUrl() {
        return BaseRequestConst.HOST_SERVER + "/teacher/message";
    }

    /**
     * 获取消息类型列表
     */
    public static void getMessageTypeList(Context context, ApiBase.ResponseMoldel<MsgTypeResultModel> responseMoldel) {
        // The empty map still goes through build, so the request carries only whatever entries
        // build itself adds, if any.
        Map params = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context,getMessageUrl() + "/getMessageType/shape1", params, responseMoldel);
    }

    /**
     * 消息列表
     */
    public static void getMessageList241(Context context, int chooseType, int page, int count, ApiBase.ResponseMoldel<NoticeAndMsgResultModel> responseMoldel) {
        // type, page and count are always sent, as given, with no check here that page or count is
        // positive.
        Map<String, Object> paramsChild = new HashMap<>();
        paramsChild.put("type", chooseType);
        paramsChild.put("page", page);
        paramsChild.put("count", count);
        Map params = RequestEntityBuilder2.build(paramsChild);
        ApiBase2.post(context,getMessageUrl() + "/userMessagePageList", params, responseMoldel);
    }

    /**
     * Pages through notices rather than user messages, since it posts to /systemMessagePageList.
     * occasion and keyword are optional filters sent under the keys mySend and title. Each is
     * added only when TextUtils.isEmpty finds it neither null nor empty.
     */
    public static void getNoticeList241(Context context, int chooseType, String occasion, String keyword, int page, int count, ApiBase.ResponseMoldel<NoticeAndMsgResultModel> responseMoldel) {
        Map<String, Object> paramsChild = new HashMap<>();
        paramsChild.put("type", chooseType);
        if (!TextUtils.isEmpty(occasion)){
            paramsChild.put("mySend", occasion);
        }
        // For example, occasion null and keyword "exam" send type, title=exam, page and count, but
        // no mySend.
        if (!TextUtils.isEmpty(keyword)){
            paramsChild.put("title", keyword);
        }
        paramsChild.put("page", page);
        paramsChild.put("count", count);
        Map params = RequestEntityBuilder2.build(paramsChild);
        ApiBase2.post(context, getMessageUrl() + "/systemMessagePageList", params, responseMoldel);
    }

    /**
     * 通知详情
     */
    public static void getNoticeDetail(Context context, String messageId, ApiBase.ResponseMoldel<NoticeAndMsgModel> responseMoldel) {
        // Notice detail and message detail send the same single messageId field and differ only in
        // path: systemMessage/detail here, userMessage/detail in getMessageDetail.
        Map<String, Object> paramsChild = new HashMap<>();
        paramsChild.put("messageId", messageId);
        Map params = RequestEntityBuilder2.build(paramsChild);
        ApiBase2.post(context, getMessageUrl() + "/systemMessage/detail", params, responseMoldel);
    }

    /**
     * 消息详情
     */
    public static void getMessageDetail(Context context, String messageId, ApiBase.ResponseMoldel<NoticeAndMsgModel> responseMoldel) {
        Map<String, Object> paramsChild = new HashMap<>();
        paramsChild.put("messageId", messageId);
        Map params = RequestEntityBuilder2.build(paramsChild);
        ApiBase2.post(context, getMessageUrl() + "/userMessage/detail", params, responseMoldel);
    }

    /**
     * 读取消息状态
     */
    public static void setMessageReaded(String messageId, int type, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // Unlike the list calls, this takes no Context and uses the ApiBase2.post overload without
        // one. type is sent alongside messageId as given.
        Map<String, Object> paramsChild = new HashMap<>();
        paramsChild.put("messageId", messageId);
        paramsChild.put("type", type);
        Map params = RequestEntityBuilder2.build(paramsChild);
        ApiBase2.post(getMessageUrl() + "/appMessage/read", params, responseMoldel);
    }

    /**
     * 读取全部消息状态
     */
    public static void setAllReaded(int type, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // Marks everything of the given type read in one request, also through the post overload
        // that takes no Context.
        Map<String, Object> paramsChild = new HashMap<>();
        paramsChild.put("type", type);
        Map params = RequestEntityBuilder2.build(paramsChild);
        ApiBase2.post(getMessageUrl() + "/readAll", params, responseMoldel);
    }

    /**
     * 教师通知
     */
    public static void teacherSaveSystemMessage(Context context, String title, String content, String img, String videos, String classArray, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // img and videos fall back to an empty string when null, and videos is sent under the key
        // files. title, content and classArray are put as given, so a null there reaches build as
        // null.
        Map<String, Object> paramsChild = new HashMap<>();
        paramsChild.put("title", title);
        paramsChild.put("content", content);
        paramsChild.put("img", img == null? "" : img);
        paramsChild.put("files", videos == null? "" : videos);
        paramsChild.put("classArray", classArray);
        Map params = RequestEntityBuilder2.build(paramsChild);
        ApiBase2.post(context, getMessageUrl() + "/teacherSaveSystemMessage", params, responseMoldel);
    }

    /**
     * 各部门领导发布通知
     */
    public static void leaderSaveSystemMessage(Context context, String title, String content, String img, String videos
            , String gradeArray, String sides, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // Same shape as teacherSaveSystemMessage but addressed by gradeArray and sides instead of
        // classArray. title also falls back to an empty string when null, while content,
        // gradeArray and sides are put as given.
        Map<String, Object> paramsChild = new HashMap<>();
        paramsChild.put("title", title == null ? "" : title);
        paramsChild.put("content", content);
        paramsChild.put("img", img == null ? "" : img);
        paramsChild.put("files", videos == null? "" : videos);
        paramsChild.put("gradeArray", gradeArray);
        paramsChild.put("sides", sides);
        Map params = RequestEntityBuilder2.build(paramsChild);
        ApiBase2.post(context, getMessageUrl() + "/leaderSaveSystemMessage", params, responseMoldel);
    }

    /**
     * 获取通知或消息未读数量
     */
    public static void getUnreadCount(Context context, ApiBase.ResponseMoldel<MessageCountUnread> responseMoldel) {
        // Needs nothing beyond the callback, and the counts come back parsed into
        // MessageCountUnread.
        Map params = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getMessageUrl() + "/getUnreadCount", params, responseMoldel);
    }

    /**
     * 获取年级
     */
    public static void getLeaderGradeList(Context context, ApiBase.ResponseMoldel<List<GradeModel>> responseMoldel) {
        Map params = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getMessageUrl() + "/getLeaderGradeList", params, responseMoldel);
    }

    /**
     * 删除消息
     */
    public static void deleteMessage(Context context, String messageId, int type, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // messageId and type are both sent as given, the same pair that setMessageReaded uses.
        Map<String, Object> paramsChild = new HashMap<>();
        paramsChild.put("messageId", messageId);
        paramsChild.put("type", type);
        Map params = RequestEntityBuilder2.build(paramsChild);
        ApiBase2.post(context,getMessageUrl() + "/deleteMessage", params, responseMoldel);
    }

    /**
     * 获取审批中的业务消息数量
     **/
    public static void getTransCount(Context context, ApiBase.ResponseMoldel<MessageCountUnread> responseMoldel) {
        // Reuses the MessageCountUnread reply model of getUnreadCount, with an empty field map.
        Map params = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, getMessageUrl() + "/getTransCount", params, responseMoldel);
    }
}
