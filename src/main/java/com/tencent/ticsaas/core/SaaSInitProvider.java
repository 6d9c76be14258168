/*
 * A content provider that serves no data and exists to capture a Context at app start, since the
 * platform creates providers before Application.onCreate runs. onCreate stores that Context in the
 * public static context for other code to read. Every query, insert, update, delete and type
 * request returns null or 0. A private helper checks whether the current pid belongs to the main
 * process by comparing process or service ownership against the package name.
 */
package com.tencent.ticsaas.core;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class SaaSInitProvider extends ContentProvider {

    private final String TAG = getClass().getSimpleName();

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    @Override
    public boolean onCreate() {
        // 获取上下文对象
        context = getContext();

        return false;
    }

    /**
     * The default main process is named after the package, so a pid whose process name equals the
     * package name is treated as the main process.
     */
    private boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // When the process list is unavailable, the fallback only checks that some running service
        // in this pid belongs to the package, not the process name.
        if (processInfos == null) {
            // 无法获取进程列表时，改用运行中的服务判断
            List<ActivityManager.RunningServiceInfo> serviceInfos = am.getRunningServices(Integer.MAX_VALUE);
            if (serviceInfos == null) {
                return false;
            }
            for (ActivityManager.RunningServiceInfo info : serviceInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.service.getPackageName())) {
                    return true;
                }
            }
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }



    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        // No URI is served; every data operation returns null or 0.
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Implement this to handle requests for the MIME type of the data
        // at the given URI.
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
