// Stand-in for the TRTC SDK's TRTCCloud (Tencent real-time audio/video SDK). It connects to no
// media service and opens no device: it keeps the room, the views and the local device state
// asked for and answers the calls that have an answer (entering and leaving the room, camera and
// mic ready) on the main thread; the other settings are accepted and have no effect.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The process-wide TRTC engine. Listener events are posted to the main thread, so they arrive
 * after the call that caused them has returned.
 */
public class TRTCCloud {

    private static TRTCCloud sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private TRTCCloudListener listener;

    // Room
    private TRTCCloudDef.TRTCParams params;
    private boolean inRoom;

    // Local capture
    private TXCloudVideoView localView;
    private boolean frontCamera;
    private boolean localAudio;
    private int localViewMirror;

    // Audio output
    private boolean allRemoteAudioMuted;
    private int audioRoute;

    // Remote views
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, TXCloudVideoView> remoteSubStreamViews = new HashMap<>();

    private TRTCCloud() {
    }

    /**
     * Every call returns the same engine.
     */
    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * Answers onEnterRoom with the milliseconds taken.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.params = params;
        inRoom = true;
        final long start = SystemClock.elapsedRealtime();
        // The time is read when the posted event runs, so it measures the wait for the main thread
        // and is never negative, whereas the SDK reports a failed entry as a negative value here.
        post(l -> l.onEnterRoom(SystemClock.elapsedRealtime() - start));
    }

    /**
     * Leaves the room and stops every remote view. Answers onExitRoom(0) only when a room was
     * entered.
     */
    public void exitRoom() {
        if (!inRoom) {
            return;
        }
        inRoom = false;
        remoteViews.clear();
        remoteSubStreamViews.clear();
        post(l -> l.onExitRoom(0));
    }

    public void switchRole(int role) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    /**
     * Answers onCameraDidReady.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localView = view;
        post(TRTCCloudListener::onCameraDidReady);
    }

    public void stopLocalPreview() {
        localView = null;
    }

    /**
     * Answers onMicDidReady.
     */
    public void startLocalAudio() {
        localAudio = true;
        post(TRTCCloudListener::onMicDidReady);
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void setLocalViewMirror(int mirrorType) {
        localViewMirror = mirrorType;
    }

    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    public void setPriorRemoteVideoStreamType(int streamType) {
    }

    /**
     * The view is only recorded, and no remote user ever joins here, so onRemoteUserEnterRoom and
     * onUserVideoAvailable never fire, whereas the SDK reports users in the room and draws their
     * video into such views.
     */
    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        remoteSubStreamViews.put(userId, view);
    }

    public void stopRemoteSubStreamView(String userId) {
        remoteSubStreamViews.remove(userId);
    }

    public void setRemoteSubStreamViewFillMode(String userId, int mode) {
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /**
     * Delivers an event on the main thread to the listener set at that time.
     */
    private void post(final Consumer<TRTCCloudListener> event) {
        mainHandler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                event.accept(l);
            }
        });
    }
}
