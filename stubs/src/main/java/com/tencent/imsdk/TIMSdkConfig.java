package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMSdkConfig, an in-process message service: the settings given to
 * TIMManager.init(). The service has no log of its own, so they have no effect.
 */
public class TIMSdkConfig {

    /**
     * The app id is dropped here; the SDK's config carries it to TIMManager.init.
     */
    public TIMSdkConfig(int sdkAppId) {
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        return this;
    }

    public TIMSdkConfig setLogLevel(int level) {
        return this;
    }
}
