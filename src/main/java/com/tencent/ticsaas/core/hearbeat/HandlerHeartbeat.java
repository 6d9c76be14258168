/*
 * Runs heartbeats on a dedicated HandlerThread: start posts a runnable that sends one beat and
 * reposts itself after intervalTime, and stop removes the pending runnable and quits the looper.
 */
package com.tencent.ticsaas.core.hearbeat;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.ticsaas.common.log.Logger;

/**
 * Handler 实现心跳上报
 */
public class HandlerHeartbeat extends BaseHeartbeat{
    private Handler heartbeatHandler;
    private HeartbeatRunnable heartbeatRunnable = new HeartbeatRunnable();

    @Override
    public void startHeartbeatReport(int intervalTime, OnHeartbeatErrorListener listener) {
        super.startHeartbeatReport(intervalTime, listener);
        // Stored in the shared field so the reply handler can replace it with the server's
        // interval.
        this.intervalTime = intervalTime;
        HandlerThread heartbeatThread = new HandlerThread("HandlerHeartbeatThread");
        heartbeatThread.start();
        heartbeatHandler = new Handler(heartbeatThread.getLooper());
        heartbeatHandler.post(heartbeatRunnable);
        Logger.i(TAG, "startHeartbeatReport");
    }

    @Override
    public void stopHeartbeatReport() {
        super.stopHeartbeatReport();
        if(heartbeatHandler != null){
            heartbeatHandler.removeCallbacks(heartbeatRunnable);
            heartbeatHandler.getLooper().quitSafely();
        }
    }

    private class HeartbeatRunnable implements Runnable {
        @Override
        public void run() {
            sendHeartbeatRequest();
            // The delay is read as this run ends, so an interval set by an earlier reply takes
            // effect here.
            heartbeatHandler.postDelayed(heartbeatRunnable, intervalTime);
        }
    }
}
