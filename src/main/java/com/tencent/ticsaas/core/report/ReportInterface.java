package com.tencent.ticsaas.core.report;

import androidx.annotation.NonNull;

import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.core.report.protocol.CustomDataReportRequest;
import com.tencent.ticsaas.core.report.protocol.EventReportRequest;
import com.tencent.ticsaas.core.report.protocol.HeartbeatRequest;

/**
 * 上报抽象接口
 */
public interface ReportInterface {
    /**
     * 上报在线心跳包
     *
     * @param request  心跳包请求参数
     * @param callback 回调
     */
    void heartbeat(@NonNull HeartbeatRequest request, Callback callback);

    /**
     * 上传统计数据（可自定义内容）
     *
     * @param request  统计数据请求参数
     * @param callback 回调
     */
    void customReport(@NonNull CustomDataReportRequest request, Callback callback);

    /**
     * 上报事件，以起到埋点上报的功能
     *
     * @param request  请求参数
     * @param callback 回调
     */
    void reportEvent(EventReportRequest request, Callback callback);

}
