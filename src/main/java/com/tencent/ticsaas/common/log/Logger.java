/*
 * Static logging facade: each level writes to logcat and then to the log file, and report also
 * forwards the line to the remote reporter.
 */
package com.tencent.ticsaas.common.log;

import android.util.Log;

import com.tencent.ticsaas.common.report.ReporterHandler;

/**
 * 日志输出：写到 logcat，并追加到 {@link LogWriter} 打开的日志文件。
 */
public class Logger {

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" for logcat; the file line gets
        // the same through string concatenation.
        Log.i(tag, String.valueOf(msg));
        LogWriter.write("I", tag, msg, null);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        LogWriter.write("W", tag, msg, null);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        LogWriter.write("E", tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        LogWriter.write("E", tag, msg, tr);
    }

    /**
     * 本地记录的同时上报到远程日志。
     */
    public static void report(String tag, String msg) {
        i(tag, msg);
        ReporterHandler.getInstance().reportLog(tag, msg);
    }
}
