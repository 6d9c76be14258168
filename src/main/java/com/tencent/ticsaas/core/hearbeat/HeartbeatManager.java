/*
 * Facade that fixes the scheduler to HandlerHeartbeat and forwards start, stop and one-off sends
 * to it.
 */
package com.tencent.ticsaas.core.hearbeat;

public class HeartbeatManager{
    BaseHeartbeat heartbeat;
    public HeartbeatManager() {
        heartbeat = new HandlerHeartbeat();
    }

    public void startHeartbeatReport(int intervalTime,BaseHeartbeat.OnHeartbeatErrorListener listener){
        heartbeat.startHeartbeatReport(intervalTime, listener);
    }

    public void stopHeartbeatReport(){
        heartbeat.stopHeartbeatReport();
    }

    /**
     * Sends one extra beat outside the schedule.
     */
    public void sendHeartbeatReport(){
        heartbeat.sendHeartbeatRequest();
    }
}
