/*
 * Turns epoch seconds into minute-precision text in the default locale and time zone, using a new
 * formatter on every call.
 */
package com.tencent.ticsaas.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 把秒级时间戳格式化为日期时间。
     */
    public static String secondToTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
