/*
 * Appends log lines to one file under the app's files directory. init opens a single shared
 * PrintWriter once; write, called by Logger, does nothing until init succeeds, and both methods
 * are synchronized on the class so lines from different threads do not interleave.
 */
package com.tencent.ticsaas.common.log;

import android.content.Context;
import android.util.Log;

import com.tencent.ticsaas.util.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件：init 之后，{@link Logger} 的每一行都追加到应用私有目录下的 log/saas.log。
 */
public class LogWriter {

    private static final String TAG = LogWriter.class.getSimpleName();

    private static PrintWriter writer;

    public static synchronized void init(Context ctx) {
        // A second init, or one without a context, keeps the existing state.
        if (writer != null || ctx == null) {
            return;
        }
        File dir = new File(ctx.getFilesDir(), "log");
        if (!FileUtils.createOrExistsDir(dir.getPath())) {
            Log.e(TAG, "init: cannot create " + dir);
            return;
        }
        try {
            // Append mode keeps lines from earlier runs, and the second true flushes on every
            // println.
            writer = new PrintWriter(new FileWriter(new File(dir, "saas.log"), true), true);
        } catch (IOException e) {
            Log.e(TAG, "init: " + e);
        }
    }

    static synchronized void write(String level, String tag, String msg, Throwable tr) {
        if (writer == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        writer.println(time + " " + level + "/" + tag + ": " + msg);
        if (tr != null) {
            tr.printStackTrace(writer);
        }
    }
}
