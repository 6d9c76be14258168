/*
 * Gives an activity's window a solid status bar colour through three window calls.
 */
package com.tencent.ticsaas.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Paints the status bar of the activity's window with the given colour (an ARGB value, not a
     * resource id).
     */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // A translucent status bar would ignore the colour, so the flag is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the window does not draw the bar background, so setStatusBarColor
        // would have no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
