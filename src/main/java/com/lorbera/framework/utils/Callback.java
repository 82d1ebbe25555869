/*
 * Generic result callback: success with data, or failure with a code and message.
 */
package com.lorbera.framework.utils;

/**
 * 通用结果回调
 */
public interface Callback {
    void onSuccess(Object data);

    void onFailure(int errCode, String message);
}
