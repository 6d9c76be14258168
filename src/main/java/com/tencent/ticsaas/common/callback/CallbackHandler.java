/*
 * Static helpers that call a Callback only when it is non-null; one variant posts the success to
 * the main thread.
 */
package com.tencent.ticsaas.common.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * 回调分发：callback 可以为 null。notifySuccess、notifyError 在当前线程回调，
 * notifyMainSuccess 在主线程回调。
 */
public class CallbackHandler {

    /**
     * Created when the class loads and bound to the main looper, so posts run on the UI thread
     * from any calling thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> void notifySuccess(Callback<T> callback, T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    public static <T> void notifyMainSuccess(final Callback<T> callback, final T data) {
        if (callback != null) {
            mainHandler.post(() -> callback.onSuccess(data));
        }
    }

    public static void notifyError(Callback<?> callback, String module, int errCode, String errMsg) {
        if (callback != null) {
            callback.onError(module, errCode, errMsg);
        }
    }
}
