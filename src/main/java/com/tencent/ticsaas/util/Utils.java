/*
 * Static helpers for null-safe collection printing, a process-wide sequence counter and the name
 * of the screen's density bucket.
 */
package com.tencent.ticsaas.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class Utils {

    /**
     * Seeded with the clock at class load, so the first generateSequence call returns that
     * millisecond value plus one; incrementAndGet keeps concurrent callers distinct.
     */
    private static final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());

    public static String listToString(List<?> list) {
        return String.valueOf(list);
    }

    public static String setToString(Set<?> set) {
        return String.valueOf(set);
    }

    /**
     * 消息序号：进程内递增。
     */
    public static long generateSequence() {
        return sequence.incrementAndGet();
    }

    public static String getDeviceDensityString(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Each bucket ends at its constant: 400 dpi is above XHIGH (320) but not above XXHIGH
        // (480), so it gives "xxhdpi".
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
