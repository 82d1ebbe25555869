/*
 * Two OSS steps used in order: first fetch a form-upload authorization from the app server, then
 * post a file straight to the storage host with that authorization's fields. The upload result
 * given to the caller is an address built from host and object key, not the response body.
 */
package com.lorbera.framework.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AliyunOssAuthModel;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.net.HttpResponseHandler;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共接口：OSS 上传授权与文件上传
 */
public class ApiOther {

    /**
     * 取 OSS 表单直传授权
     */
    public static void getAliyunOSSAuthorization(Context context, ApiBase.ResponseMoldel<AliyunOssAuthModel> response) {
        // The empty map still goes through the builder so the shared common parameters are sent.
        Map<String, Object> map = RequestEntityBuilder2.build(new HashMap<String, Object>());
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/teacher/Other/getAliyunOSSAuthorization", map, response);
    }

    /**
     * 按授权把文件表单上传到 host，对象名为 dir + 文件名；成功回调文件地址 host/对象名
     */
    public static void uploadFile(AliyunOssAuthModel authModel, File file, final ApiBase.ResponseMoldel<String> response) {
        AliyunOssAuthModel.AuthDetail detail = authModel.getAuthorization();
        // A missing dir makes the object key just the file name.
        String dir = detail.getDir() == null ? "" : detail.getDir();
        final String key = dir + file.getName();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", key);
        params.put("policy", detail.getPolicy());
        params.put("OSSAccessKeyId", detail.getAccessid());
        // Asks the storage host to answer a successful form upload with status 200.
        params.put("success_action_status", "200");
        params.put("signature", detail.getSignature());
        final String host = detail.getHost();
        HttpComponent.upload(host, params, file, new HttpResponseHandler() {
            @Override
            public void onSuccess(String json) {
                // Joins host and key with exactly one slash: host "h" or "h/" with key "d/a.png"
                // both give "h/d/a.png".
                response.onSuccess((host.endsWith("/") ? host : host + "/") + key);
            }

            @Override
            public void onFailure(int code) {
                // Only the status code reaches here; the caller gets it together with the shared
                // network error message.
                response.onFailure(code, ApiBase2.strNetErrorMsg);
            }
        });
    }
}
