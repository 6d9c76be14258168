package com.tencent.ticsaas.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class Utils {

    private static final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());

    public static String listToString(List<?> list) {
        return collectionToString(list);
    }

    public static String setToString(Set<?> set) {
        return collectionToString(set);
    }

    private static String collectionToString(Collection<?> items) {
        if (items == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("[");
        for (Object item : items) {
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(item);
        }
        return builder.append(']').toString();
    }

    /**
     * 消息序号：进程内递增。
     */
    public static long generateSequence() {
        return sequence.incrementAndGet();
    }

    public static String getDeviceDensityString(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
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
