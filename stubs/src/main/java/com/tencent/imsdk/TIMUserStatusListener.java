package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMUserStatusListener, an in-process message service. onForceOffline()
 * comes when the same user logs in from another session; this service never expires a user sig.
 */
public interface TIMUserStatusListener {

    void onForceOffline();

    void onUserSigExpired();
}
