/*
 * Builds the calls for the teacher's uploaded-resource endpoints. Each method puts its arguments
 * into a map, passes that map through RequestEntityBuilder2.build, and posts the result with
 * ApiBase2.post to a path under getRepositoryUrl. The reply goes to the given ResponseMoldel,
 * typed to the model that endpoint returns. No state is kept between calls.
 */
package com.lorbera.repository.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.repository.model.RepositoryModel;
import com.lorbera.repository.model.RepositoryTotalModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源库：我的上传
 */
public class ApiRepository {

    /**
     * The host is read from BaseRequestConst.HOST_SERVER on every call, so every endpoint follows
     * whatever host is set at that moment.
     */
    public static String getRepositoryUrl() {
        return BaseRequestConst.HOST_SERVER + "/teacher/repository";
    }

    /**
     * 我上传的资源（分页）
     */
    public static void listMyUploadResource(Context context, int page, int count, ApiBase.ResponseMoldel<RepositoryTotalModel> responseMoldel) {
        // page and count go in as ints; the reply is a RepositoryTotalModel holding this page's
        // items and an overall total.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("count", count);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getRepositoryUrl() + "/listMyUploadResource", requestParams, responseMoldel);
    }

    /**
     * 批量删除我上传的资源，ids 以英文逗号分隔
     */
    public static void batchDeleteMyUploadResource(Context context, String ids, ApiBase.ResponseMoldel<Object> responseMoldel) {
        // ids is sent as one string, for example "12,15" for two resources, not as a list.
        Map<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getRepositoryUrl() + "/batchDeleteMyUploadResource", requestParams, responseMoldel);
    }

    /**
     * 资源详情
     */
    public static void getResourceDetail(Context context, String resourceId, int resourceType, ApiBase.ResponseMoldel<RepositoryModel> responseMoldel) {
        // resourceType travels with the id; RepositoryDetailActivity passes both straight from its
        // intent extras.
        Map<String, Object> params = new HashMap<>();
        params.put("resourceId", resourceId);
        params.put("resourceType", resourceType);
        Map<String, String> requestParams = RequestEntityBuilder2.build(params);
        ApiBase2.post(context, getRepositoryUrl() + "/getResourceDetail", requestParams, responseMoldel);
    }
}
