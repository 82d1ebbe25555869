/*
 * Single-method generic callback that receives one result value of type T.
 */
package com.lorbera.micro.lesson.model;

/**
 * 异步操作（如文件上传）完成后回传结果
 */
public interface Callback<T> {
    void callback(T t);
}
