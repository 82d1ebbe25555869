/*
 * Posts question-comment requests under the micro teacher questionComment path. One call lists the
 * entries for a chapter; the other adds an entry whose content arrives as an already serialised
 * JSON string. Both pass their map through RequestEntityBuilder2.build before ApiBase2.post, and
 * both expect a List of QuestionCommentModel back.
 */
package com.lorbera.micro.lesson.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.micro.lesson.model.QuestionCommentModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiQuestion {

    private static String getUserUrl() {
        return BaseRequestConst.HOST_SERVER + "/micro/teacher/questionComment";
    }

    /**
     * 获取异常答案列表
     *
     * @param context
     */
    public static void list(Context context, String chapterId, ApiBase.ResponseMoldel<List<QuestionCommentModel>> moldel) {
        Map<String, Object> param = new HashMap<>();
        param.put("chapterId", chapterId);
        param = RequestEntityBuilder2.build(param);
        ApiBase2.post(context, getUserUrl() + "/list", param, moldel);
    }

    /**
     * 新增异常答案
     *
     * @param context
     */
    public static void addComment(Context context, String microId, String chapterId, String teacherId, String json, ApiBase.ResponseMoldel<List<QuestionCommentModel>> moldel) {
        Map<String, Object> param = new HashMap<>();
        param.put("microId", microId);
        param.put("chapterId", chapterId);
        param.put("teacherId", teacherId);
        // json is put in as a plain string, so the caller must serialise the content before
        // calling.
        param.put("json", json);
        param = RequestEntityBuilder2.build(param);
        ApiBase2.post(context, getUserUrl() + "/addComment", param, moldel);
    }
}
