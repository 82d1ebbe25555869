/*
 * Posts a new class-circle dynamic to the teacher circle endpoint. addDynamic gathers its
 * arguments into one map, replaces that map with the output of RequestEntityBuilder2.build, and
 * sends it with ApiBase2.post. The reply is typed as Object, so the caller gets no model back.
 */
package com.lorbera.schoollife.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 班级圈（动态）
 */
public class ApiCircle {

    public static String getBaseUrl() {
        return BaseRequestConst.HOST_SERVER + "/teacher/circle";
    }

    /**
     * 发布动态：正文、图片地址（逗号分隔）、可见班级（逗号分隔）、视频文件（可为空）
     */
    public static void addDynamic(Context context, String text, String images, String clazzIds, JSONObject file, ApiBase.ResponseMoldel<Object> moldel) {
        Map<String, Object> param = new HashMap<>();
        param.put("text", text);
        param.put("images", images);
        param.put("clazzIds", clazzIds);
        // file is put into the map even when it is null; images and clazzIds are already joined
        // strings, for example "3,7" for two classes.
        param.put("file", file);
        param = RequestEntityBuilder2.build(param);
        ApiBase2.post(context, getBaseUrl() + "/addDynamic", param, moldel);
    }
}
