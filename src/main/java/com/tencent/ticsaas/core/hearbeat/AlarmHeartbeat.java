/*
 * Drives periodic heartbeats through the system AlarmManager: starting registers a broadcast
 * receiver for a custom action and sets a repeating alarm that fires that broadcast, and each
 * delivery calls the shared sendHeartbeatRequest. The PendingIntent is created once and reused so
 * that stop cancels the same alarm it set. Stop unregisters the receiver only when start had
 * registered it, then cancels the alarm.
 */
package com.tencent.ticsaas.core.hearbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.SaaSInitProvider;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AlarmManager 实现心跳上报
 */

public class AlarmHeartbeat extends BaseHeartbeat {
    private static final String ACTION_HEARTBEAT = "com.tencent.tic.core.report.ReportManager.heartbeat";
    private PendingIntent pendingIntent;
    /**
     * Tracks whether the receiver is registered, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private AtomicBoolean isRegister = new AtomicBoolean(false);

    @Override
    public void startHeartbeatReport(int intervalTime, OnHeartbeatErrorListener listener) {
        super.startHeartbeatReport(intervalTime, listener);
        IntentFilter intentFilter = new IntentFilter(ACTION_HEARTBEAT);
        SaaSInitProvider.context.registerReceiver(heartbeatBroadcastReceiver, intentFilter);
        if(pendingIntent == null){
            Intent intent = new Intent(ACTION_HEARTBEAT);
            pendingIntent = PendingIntent.getBroadcast(SaaSInitProvider.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) SaaSInitProvider.context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm is due at once on the elapsed-realtime clock and then repeats every
        // intervalTime milliseconds as passed in; intervals returned later by the server do not
        // change this alarm. ELAPSED_REALTIME alarms do not wake a sleeping device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), intervalTime,
                pendingIntent);
        isRegister.set(true);
    }

    @Override
    public void stopHeartbeatReport() {
        super.stopHeartbeatReport();
        onHeartbeatErrorListener = null;
        if(isRegister.get()) {
            SaaSInitProvider.context.unregisterReceiver(heartbeatBroadcastReceiver);
            isRegister.set(false);
        }
        AlarmManager alarmManager = (AlarmManager) SaaSInitProvider.context.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }else{
            Logger.e(TAG,"stopHeartbeatReport: alarmManager is null");
        }
    }

    /**
     * 收到心跳广播时发送心跳请求
     */
    private BroadcastReceiver heartbeatBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendHeartbeatRequest();
        }
    };
}
