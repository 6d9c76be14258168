package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMCallBack, an in-process message service: the answer to a call,
 * on the main thread.
 */
public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
