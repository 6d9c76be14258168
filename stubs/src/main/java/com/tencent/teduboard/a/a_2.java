// Stand-in for the board SDK's internal logger (Tencent interactive whiteboard SDK), under the
// name the board sources use. Writes to android.util.Log.
package com.tencent.teduboard.a;

import android.util.Log;

/**
 * Board log: a = debug, b = info, c = warning.
 */
public class a_2 {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }
}
