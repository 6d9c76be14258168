package com.tencent.ticsaas.core.trtc;

/**
 * TRTC 房间事件回调，由 LiveVideoManager 通知
 */
public interface LiveVideoEventListener {
    /**
     * 进房成功
     */
    void onEnter();

    /**
     * 已退房
     */
    void onExit(int reason);

    /**
     * SDK 出错
     * @param module 模块名，固定为 "TRTC"
     */
    void onError(String module, int errCode, String errMsg);

    /**
     * 统计数据：往返时延、上行丢包率和本应用 CPU 占用
     */
    void onStatistics(int rtt, int upLoss, int appCpu);
}
