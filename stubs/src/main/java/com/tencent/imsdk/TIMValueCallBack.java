package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMValueCallBack, an in-process message service: the answer to a call
 * that returns a value, on the main thread.
 */
public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
