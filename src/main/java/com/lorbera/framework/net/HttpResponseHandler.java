/*
 * Callback base for HttpComponent requests; onProgress is optional and only uploads report it.
 */
package com.lorbera.framework.net;

/**
 * 网络请求回调，在主线程调用
 */
public abstract class HttpResponseHandler {
    public abstract void onSuccess(String json);

    public abstract void onFailure(int code);

    /**
     * 上传进度 0-100
     */
    public void onProgress(int value) {
    }
}
