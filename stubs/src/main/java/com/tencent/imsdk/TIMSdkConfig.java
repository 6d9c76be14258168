package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMSdkConfig, an in-process message service: the settings given to
 * TIMManager.init().
 */
public class TIMSdkConfig {

    private final int sdkAppId;
    private boolean logPrintEnabled;
    private int logLevel;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrintEnabled = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(int level) {
        logLevel = level;
        return this;
    }
}
