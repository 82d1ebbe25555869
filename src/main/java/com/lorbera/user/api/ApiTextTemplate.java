/*
 * Fetches the app text templates with one POST of an empty, build-processed field map, and the
 * reply is parsed into AppTextTemplateModel.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.AppTextTemplateModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 文本模板接口
 *
 */
public class ApiTextTemplate {

    /**
     * 获取模板
     */
    public static void getTemplateData(Context context, ApiBase.ResponseMoldel<AppTextTemplateModel> responseMoldel) {
        // The full path is written out here under the host rather than through a prefix helper.
        Map params = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/teacher/platformTextTemplate/getAppTextTemplate", params, responseMoldel);
    }
}
