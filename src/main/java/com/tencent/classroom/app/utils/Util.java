/*
 * Static helpers: a random long made from the time in ten-second units plus a random long times
 * 10000, a product that can wrap negative; and the current calendar year.
 */
package com.tencent.classroom.app.utils;

import java.util.Calendar;
import java.util.Random;

public class Util {
    public static long random() {
        Random random = new Random();
        return (System.currentTimeMillis() / 10000) + random.nextLong() * 10000;
    }

    public static int getYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }
}
