/*
 * Result callback: onSuccess carries the data, onError a module, code and message.
 */
package com.tencent.ticsaas.common.callback;

/**
 * 异步操作的结果回调。
 */
public interface Callback<T> {

    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
