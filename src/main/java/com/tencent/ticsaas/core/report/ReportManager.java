/*
 * Sends heartbeat, custom-data and event reports to the "report" module and can repeat the
 * heartbeat on a timer. startHeartbeatReport registers a receiver for a private broadcast action
 * and has AlarmManager fire that broadcast repeatedly. Each broadcast builds a new
 * HeartbeatRequest from the current classroom config and sends it through heartbeat.
 * stopHeartbeatReport unregisters the receiver and cancels the alarm. The isRegister flag, the
 * cached PendingIntent and the error listener are shared between start, stop and the heartbeat
 * error callback.
 */
package com.tencent.ticsaas.core.report;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.callback.CallbackHandler;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.core.base.BaseManager;
import com.tencent.ticsaas.core.base.NormalReponse;
import com.tencent.ticsaas.core.report.protocol.CustomDataReportRequest;
import com.tencent.ticsaas.core.report.protocol.EventReportRequest;
import com.tencent.ticsaas.core.report.protocol.HeartbeatRequest;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 上报管理类（心跳包、统计数据、事件）
 */
public class ReportManager extends BaseManager implements ReportInterface {

    /**
     * The same action string is used for the IntentFilter and for the alarm's Intent; if the two
     * differ, the alarm broadcasts never reach heartbeatBroadcastReceiver.
     */
    private static final String ACTION_HEARTBEAT = "com.tencent.tic.core.report.ReportManager.heartbeat";

    /**
     * 记录广播是否已注册
     */
    private AtomicBoolean isRegister = new AtomicBoolean(false);

    /**
     * Set by startHeartbeatReport and cleared by stopHeartbeatReport; once cleared, heartbeat
     * errors are only logged.
     */
    private OnHeartbeatErrorListener onHeartbeatErrorListener;
    /**
     * Created once and then reused, so the PendingIntent cancelled in stopHeartbeatReport is the
     * one that was scheduled.
     */
    private PendingIntent pendingIntent;

    /**
     * 接收定时广播的处理类
     */
    private BroadcastReceiver heartbeatBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each alarm tick builds a new request, so the values come from the config as it is at
            // that moment.
            sendHeartbeatRequest();
        }
    };

    private Context context = SaaSInitProvider.context;

    /**
     * 开始周期性发送心跳包
     *
     * @param interval                 发送时间间隔
     * @param onHeartbeatErrorListener 错误监听
     */
    public void startHeartbeatReport(int interval, OnHeartbeatErrorListener onHeartbeatErrorListener) {
        this.onHeartbeatErrorListener = onHeartbeatErrorListener;
        // 注册广播
        IntentFilter filter = new IntentFilter(ACTION_HEARTBEAT);
        // The receiver is registered before the alarm is set, because the first alarm fires at
        // once and needs a receiver.
        context.registerReceiver(heartbeatBroadcastReceiver, filter);
        // 通过AlarmManager定时分发广播
        if (pendingIntent == null) {
            Intent intent = new Intent(ACTION_HEARTBEAT);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger is the current elapsed time, so one heartbeat goes out straight away
        // and then one every interval milliseconds (for example, 30000 gives one every 30 s);
        // ELAPSED_REALTIME does not wake a sleeping device.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(),
                interval,
                pendingIntent);
        Logger.i(TAG, "startHeartbeatReport");
        // This flag lets stopHeartbeatReport unregister only a receiver that is registered;
        // unregisterReceiver throws IllegalArgumentException for one that is not.
        isRegister.set(true);
    }

    /**
     * 取消心跳包定时分发广播
     */
    public void stopHeartbeatReport() {
        // The listener is cleared first, so a heartbeat error that arrives after the stop does not
        // reach the old listener.
        onHeartbeatErrorListener = null;
        if (isRegister.get()) {
            context.unregisterReceiver(heartbeatBroadcastReceiver);
            isRegister.set(false);
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // pendingIntent stays null until startHeartbeatReport has run, so a stop without an
        // earlier start takes the else branch.
        if (am != null && pendingIntent != null) {
            am.cancel(pendingIntent);
            Logger.i(TAG, "stopHeartbeatReport");
        } else {
            Logger.e(TAG, "stopHeartbeatReport: alarmManager is null");
        }
    }

    /**
     * 发送心跳包请求
     */
    private void sendHeartbeatRequest() {
        // User ID, token and class ID are read from ClassroomManager's config each time this runs.
        Config config = ClassroomManager.getInstance().getConfig();
        final String userId = config.getUserId();
        String token = config.getToken();
        long classId = config.getClassId();
        HeartbeatRequest heartbeatRequest = new HeartbeatRequest(userId, token, classId);
        heartbeat(heartbeatRequest, new Callback() {
            @Override
            public void onSuccess(Object data) {
                Logger.i(TAG, "heartbeat##onSuccess: " + data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                String msg = "heartbeat##onError: errCode: " + errCode + ", errMsg: " + errMsg;
                Logger.e(TAG, msg);
                // A null check is needed because stopHeartbeatReport may have cleared the listener
                // while the request was in flight.
                if (onHeartbeatErrorListener != null) {
                    onHeartbeatErrorListener.onHeartbeatError(errCode, errMsg);
                }
            }
        });
    }


    /**
     * 定时心跳包错误监听
     */
    public interface OnHeartbeatErrorListener {
        /**
         * 心跳包错误回调
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        void onHeartbeatError(int code, String msg);
    }


    @Override
    public void heartbeat(@NonNull HeartbeatRequest request, final Callback callback) {
        // handleRequest sends the request under the "report" module; its raw string result goes to
        // handleResponse with a new NormalReponse, and that call passes the parsed result on to
        // callback, while transport errors go to callback through CallbackHandler.notifyError.
        handleRequest("report", request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse("report", data, new NormalReponse(), callback);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CallbackHandler.notifyError(callback, "document", errCode, errMsg);
            }
        });
    }

    @Override
    public void customReport(@NonNull CustomDataReportRequest request, final Callback callback) {
        // This follows the same request, parse and forward path as heartbeat, with a custom-data
        // request.
        handleRequest("report", request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse("report", data, new NormalReponse(), callback);

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CallbackHandler.notifyError(callback, "document", errCode, errMsg);
            }
        });
    }

    @Override
    public void reportEvent(EventReportRequest request, final Callback callback) {
        // This follows the same request, parse and forward path as heartbeat, with an event
        // request.
        handleRequest("report", request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse("report", data, new NormalReponse(), callback);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CallbackHandler.notifyError(callback, "document", errCode, errMsg);
            }
        });
    }
}
