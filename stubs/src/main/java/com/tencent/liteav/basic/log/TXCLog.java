// Stand-in for the TRTC SDK's internal log switch (Tencent real-time audio/video SDK). The
// stand-ins log through android.util.Log, so the level is only logged.
package com.tencent.liteav.basic.log;

import android.util.Log;

/**
 * Log level of the TRTC engine.
 */
public class TXCLog {

    private static final String TAG = "TXCLog";

    public static void setLevel(int level) {
        Log.i(TAG, "setLevel: " + level);
    }
}
