/*
 * A lazily created singleton that owns one Reporter with business name "saas". The convenience
 * methods build a ReportInfo and pass it with a type to postReport. postReport hands the JSON
 * building and queueing to ClassroomManager's runOnWorkerThread. init has to run before any report
 * is processed, because Reporter.report reads the context that init sets.
 */
package com.tencent.ticsaas.common.report;

import com.tencent.ticsaas.classroom.ClassroomManager;

/**
 * event 事件上报均走LV1
 */
public class ReporterHandler {

    private static final String BUSINESS = "saas";
    private Reporter reporter;

    private static final String TAG = "ReporterHandler";

    private static volatile ReporterHandler instance;

    private static final byte[] SYNC = new byte[1];

    private ReporterHandler() {
        reporter = new Reporter();
    }


    /**
     * 单例模式创建ReportHandler
     */
    public static ReporterHandler getInstance() {
        // Double-checked locking. The volatile instance lets the unlocked first check see a fully
        // built object, and the second check under SYNC stops two threads from each creating one.
        if (instance == null) {
            synchronized (SYNC) {
                if (instance == null) {
                    instance = new ReporterHandler();
                }
            }
        }
        return instance;
    }

    public void init() {
        this.reporter.init(BUSINESS);
    }

    public void uninit() {
        if (reporter == null) {
            return;
        }
        reporter.uninit();
    }

    public void postReport(ReportInfo info, ReportInfo.ReportType type) {
        // The JSON is built inside the lambda, so Config values and log_time are read when
        // runOnWorkerThread runs it, not when postReport is called.
        ClassroomManager.getInstance().runOnWorkerThread(() -> reporter.report(info.buildReportJsonObject(), type));
    }

    public void reportLog(String action, String info) {
        // The action is always ACTION_LOG. The caller's action and info are joined into extraInfo;
        // for example, ("login", "ok") gives "login: ok". The Log type sends the upload to LV0.
        postReport(new ReportInfo.Builder().action(ReportActions.ACTION_LOG)
                        .extraInfo(action + ": " + info)
                        .build(),
                ReportInfo.ReportType.Log);
    }

    /**
     *  event$action:page动作名称
     *  event$action_info:事件信息
     *  event$extra_info: 用于记录一些信息
     *  event$action_result 事件结果
     */
    public void reportEvent(ReportInfo info) {
        // The Event type sends the upload to the LV1 endpoint.
        postReport(info, ReportInfo.ReportType.Event);
    }

    public void reportStatistics(ReportInfo info) {
        postReport(info, ReportInfo.ReportType.Statistics);
    }

    /**
     * Fields that are not given stay null in the builder and are left out of the JSON.
     */
    public void reportEvent(final String action, final int actionResult) {
        reportEvent(new ReportInfo.Builder()
                .action(action)
                .actionResult(actionResult)
                .build());
    }

    public void reportEvent(final String action, final int actionResult, final String actionInfo) {
        reportEvent(new ReportInfo.Builder()
                .action(action)
                .actionResult(actionResult)
                .actionInfo(actionInfo)
                .build());
    }

    public void reportEventWithExtraInfo(final String action, final int actionResult, final String actionInfo, final String extraInfo) {
        reportEvent(new ReportInfo.Builder()
                .action(action)
                .actionResult(actionResult)
                .actionInfo(actionInfo)
                .extraInfo(extraInfo)
                .build());
    }

    public void reportEventWithExtraInfo(final String action, final int actionResult, final String extraInfo) {
        reportEvent(new ReportInfo.Builder()
                .action(action)
                .actionResult(actionResult)
                .extraInfo(extraInfo)
                .build());
    }

}
