/*
 * Runs heartbeats on a single-thread ScheduledExecutorService at a fixed rate, starting at once;
 * stop shuts the executor down and drops it so the next start creates a new one.
 */
package com.tencent.ticsaas.core.hearbeat;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * ScheduledExecutorService 实现心跳上报
 */
public class SESHeartbeat extends BaseHeartbeat {

    HeartbeatRunnable heartbeatRunnable = new HeartbeatRunnable();
    ScheduledExecutorService scheduledExecutorService;
    private ThreadFactory threadFactory = runnable -> new Thread(runnable, "SESHeartbeatThread");

    @Override
    public void startHeartbeatReport(int intervalTime, OnHeartbeatErrorListener listener) {
        super.startHeartbeatReport(intervalTime, listener);
        if (scheduledExecutorService == null) {
            scheduledExecutorService = new ScheduledThreadPoolExecutor(1, threadFactory);
        }
        // The period is fixed to the interval passed in, in milliseconds, and must be above zero
        // or this throws IllegalArgumentException; server-sent intervals are not applied. If a run
        // throws, later runs are suppressed.
        scheduledExecutorService.scheduleAtFixedRate(heartbeatRunnable, 0, intervalTime, TimeUnit.MILLISECONDS);
    }

    @Override
    public void stopHeartbeatReport() {
        super.stopHeartbeatReport();
        if (scheduledExecutorService != null) {
            // shutdownNow interrupts a running beat and discards queued runs; the field is cleared
            // because a shut-down executor rejects new tasks.
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }

    private class HeartbeatRunnable implements Runnable {
        @Override
        public void run() {
            sendHeartbeatRequest();
        }
    }
}
