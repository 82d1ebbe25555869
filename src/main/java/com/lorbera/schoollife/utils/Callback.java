/*
 * Single-method callback that hands one result of type T back to the caller.
 */
package com.lorbera.schoollife.utils;

/**
 * 单个结果回调（如上传完成后返回文件地址）
 */
public interface Callback<T> {
    void callback(T t);
}
