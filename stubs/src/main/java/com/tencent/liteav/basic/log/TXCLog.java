// Stand-in for the TRTC SDK's internal log switch (Tencent real-time audio/video SDK). The
// stand-ins log through android.util.Log, so the level is only kept.
package com.tencent.liteav.basic.log;

import android.util.Log;

/**
 * Log level of the TRTC engine.
 */
public class TXCLog {

    private static final String TAG = "TXCLog";
    private static int sLevel;

    public static void setLevel(int level) {
        sLevel = level;
        Log.i(TAG, "setLevel: " + level);
    }
}
