// Stand-in for the X5 QbSdk (Tencent browsing service SDK). There is no X5 kernel to load: the
// WebView stand-in uses the platform WebView, so initialisation only reports that it is done.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the browsing service.
 */
public class QbSdk {

    /**
     * Answers the callback, if any, on the main thread: onCoreInitFinished, then
     * onViewInitFinished(false) since the platform WebView serves, not an X5 kernel.
     */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        });
    }

    /**
     * Progress of initX5Environment.
     */
    public interface PreInitCallback {
        void onViewInitFinished(boolean isX5Core);

        void onCoreInitFinished();
    }
}
