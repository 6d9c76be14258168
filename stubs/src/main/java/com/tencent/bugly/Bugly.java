// Stand-in for Bugly (Tencent crash report and upgrade SDK). It reports nothing anywhere: init
// only writes a log line.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of the crash report service.
 */
public class Bugly {

    private static final String TAG = "Bugly";

    public static void init(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "init: appId = " + appId + ", debug = " + isDebug + " (nothing is reported)");
    }
}
