// Stand-in for Bugly's upgrade module (Tencent crash report and upgrade SDK). It asks no server:
// checkAppUpgrade only writes a log line.
package com.tencent.bugly.beta;

import android.util.Log;

/**
 * App upgrade checks.
 */
public class Beta {

    private static final String TAG = "Beta";

    public static void checkAppUpgrade(boolean isManual, boolean isSilence) {
        Log.i(TAG, "checkAppUpgrade: manual = " + isManual + ", silence = " + isSilence
                + " (no upgrade service)");
    }
}
