/*
 * Holds the request and response cycle shared by every heartbeat scheduler: subclasses only decide
 * when to call sendHeartbeatRequest, which reads the current classroom config, builds a
 * HeartbeatRequest and posts it, then parses the reply into one long-lived HeartbeatResponse. That
 * response carries state between beats: its ReportTime goes back as lastReportTime on the next
 * request and its interval updates intervalTime. Server-level, transport and per-business errors
 * all reach the single error listener, which stop clears so later replies are not reported.
 */
package com.tencent.ticsaas.core.hearbeat;

import android.util.Log;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.http.HttpHandler;
import com.tencent.ticsaas.common.http.HttpRequest;
import com.tencent.ticsaas.common.log.Logger;

public abstract class BaseHeartbeat {
    public final String TAG = getClass().getSimpleName();
    /**
     * Milliseconds; volatile because the reply callback writes it and a scheduler thread may read
     * it to time the next beat.
     */
    volatile int intervalTime;
    /**
     * Reused across beats; it starts with reportTime 0, so the first request sends lastReportTime
     * 0.
     */
    HeartbeatResponse response = new HeartbeatResponse();
    OnHeartbeatErrorListener onHeartbeatErrorListener;

    public void startHeartbeatReport(int intervalTime, OnHeartbeatErrorListener listener) {
        this.onHeartbeatErrorListener = listener;
        Logger.i(TAG, "startHeartbeatReport intervalTime: " + intervalTime);
    }

    public void stopHeartbeatReport() {
        this.onHeartbeatErrorListener = null;
        Logger.i(TAG, "stopHeartbeatReport");
    }

    /**
     * 发送心跳业务请求
     */
    protected void sendHeartbeatRequest() {
        Config config = ClassroomManager.getInstance().getConfig();
        HeartbeatRequest request = new HeartbeatRequest.Builder()
                .sdkAppId(config.getSdkAppId())
                .userId(config.getUserId())
                .newEnterId(config.getNewEnterId())
                .globalRandom(config.getGlobalRandom())
                .token(config.getToken())
                .lastReportTime(response.getReportTime())
                .build();
        Logger.i(TAG, "sendHeartbeatRequest: " + request.toString());
        handleRequest(request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // 解析服务端回复的业务请求
                response.initFromJsonString(data);
                // An empty reply leaves the previous beat's values in response, including its
                // error code, so an earlier error is reported again.
                if (response.getErrorCode() != 0) {
                    if (onHeartbeatErrorListener != null) {
                        onHeartbeatErrorListener.onHeartbeatError(response.getErrorCode(), response.getErrorInfo());
                    }
                } else {
                    // Already converted from seconds by the response, e.g. an IntervalTime of 30
                    // arrives here as 30000.
                    intervalTime = response.getIntervalTime();
                    Logger.i(TAG, "update heartbeat interval time: " + intervalTime + " ms");
                    // 遍历子业务响应列表，若子业务错误码有误，则进行回调
                    for (BusinessResponse response : response.getResponseList()) {
                        // Inside this loop response is the business entry, which shadows the
                        // shared field.
                        if (response.getErrorCode() != 0) {
                            if (onHeartbeatErrorListener != null) {
                                Log.i(TAG, "onSuccess: onHeartbeatError :" + response.getErrorMsg());
                                onHeartbeatErrorListener.onHeartbeatError(response.getErrorCode(), response.getErrorMsg());
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMessage) {
                Logger.i(TAG, "onError: " + errMessage);
                if (onHeartbeatErrorListener != null) {
                    onHeartbeatErrorListener.onHeartbeatError(errCode, errMessage);
                }
            }
        });
    }

    private void handleRequest(HeartbeatRequest request, Callback<String> callback) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(request.getUrl());
        httpRequest.setData(request.getBytes());
        Log.i(TAG, "handleRequest: " + httpRequest.toString());
        HttpHandler.getInstance().sendPostRequest(httpRequest, callback);
    }


    public interface OnHeartbeatErrorListener {
        void onHeartbeatError(int errorCode, String errorInfo);
    }
}
