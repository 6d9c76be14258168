/*
 * Starts the classroom SDK manager when the process starts, but only once the user has accepted
 * the service agreement, and releases it at termination only in the app's main process. The
 * agreement flag is read from the preferences file named by ConstantDefine.DEFAULT_SP. The
 * main-process check compares the current pid and package name against the running process list,
 * and falls back to the running service list when that list is unavailable.
 */
package com.tencent.classroom.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.tencent.classroom.app.config.ConstantDefine;
import com.tencent.ticsaas.classroom.ClassroomManager;

import java.util.List;

/**
 * 代表当前应用APP
 */
public class TICSaaSApplication extends Application {

    private static final String TAG = "TICSaaSApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // 已同意服务协议时初始化，由链接启动的进程也能直接使用各管理器
        if (getSharedPreferences(ConstantDefine.DEFAULT_SP, MODE_PRIVATE).getBoolean("confirm", false)) {
            ClassroomManager.getInstance().init();
        }
    }

    @Override
    public void onTerminate() {
        // Only the main process releases the manager; other processes of the same app skip unInit.
        if (isMainProcess(this)) {
            ClassroomManager.getInstance().unInit();
        }
        super.onTerminate();
    }

    private boolean isMainProcess(Context context) {
        ActivityManager am =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // 进程列表不可用时改用运行中的服务判断
        if (processInfos == null) {
            // Integer.MAX_VALUE asks for every running service; a match needs the same pid and a
            // service component that belongs to this package.
            List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
            if (serviceList == null) {
                // With neither list available the process counts as not main, so unInit is
                // skipped.
                return false;
            }
            for (ActivityManager.RunningServiceInfo service : serviceList) {
                if (service.pid == myPid && mainProcessName.equals(service.service.getPackageName())) {
                    return true;
                }
            }
        } else {
            // The main process is the one whose name equals the package name; a secondary process
            // such as "pkg:remote" shares the package but not the process name, so it fails this
            // test.
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
