/*
 * Two boolean callbacks, one for the camera and one for the mic; OnVideoStatusObservable
 * implements them too so it can relay each call.
 */
package com.tencent.ticsaas.observer;

/**
 * Called when the local camera or mic is turned on or off.
 */
public interface OnVideoStatusChangedListener {
    void onCameraEnable(boolean enable);

    void onMicEnable(boolean enable);
}
