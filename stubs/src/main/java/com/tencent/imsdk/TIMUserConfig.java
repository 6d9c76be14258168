/*
 * The SDK's config also takes other listeners, such as a connection listener.
 */
package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMUserConfig, an in-process message service: per-session settings,
 * here the listener told when the session is forced offline.
 */
public class TIMUserConfig {

    private TIMUserStatusListener userStatusListener;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }
}
