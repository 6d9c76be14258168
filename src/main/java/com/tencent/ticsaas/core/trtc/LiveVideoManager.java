/*
 * Wraps the shared TRTC real-time audio/video engine for a classroom. It joins and leaves the
 * room, publishes the local camera and microphone, and renders each remote member's camera stream
 * and screen-share sub-stream into video tiles. A single instance holds all state: init must run
 * first to bind the engine and register the listener built in the constructor, and then enterRoom
 * joins the room. Engine callbacks feed a tile map and the main container, while
 * setPermissionInfoHashSet compares each new member permission set with the previous one to add or
 * drop tiles and to grant or revoke the local camera and mic. The engine role becomes anchor when
 * the local camera or mic turns on, and goes back to audience once both are off, with ClassSetting
 * flags as the shared record of what is live.
 */
package com.tencent.ticsaas.core.trtc;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.common.report.ReporterHandler;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.core.settings.ClassSetting;
import com.tencent.ticsaas.observer.ChatMessageObservable;
import com.tencent.ticsaas.observer.OnVideoStatusObservable;
import com.tencent.ticsaas.util.Utils;
import com.tencent.ticsaas.widget.video.LiveVideoSubView;
import com.tencent.ticsaas.widget.video.SubVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton that owns the engine, the listener and every tile. Most public methods
 * throw IllegalStateException until init has set the engine.
 */
public final class LiveVideoManager {

    private static final String TAG = "LiveVideoManager";
    private static final LiveVideoManager INSTANCE = new LiveVideoManager();
    /**
     * Tile cache keyed by user id, and by user id plus "2" for that user's sub-stream. Entries are
     * created lazily by getVideoView and cleared when the room is exited or a new main container
     * is set.
     */
    private Map<String, SubVideoView> renderSubviews = new HashMap<>();
    /**
     * Container the tiles are added to. It is null before setMainRenderView and after destroy, so
     * callbacks that touch it check for null first.
     */
    private LivingVideoView mainRenderView;
    private Context context;
    private Handler workerHandler;
    private TRTCCloud trtcCloudEngine;
    private TRTCCloudListener trtcCloudDelegate;
    private TRTCStatistics statistics;
    private LiveVideoParam videoParam;
    /**
     * Tracks only the teacher's id, updated from onUserAudioAvailable.
     */
    private boolean teacherAudioAvailable = true; // 默认老师的音频是有效的
    private boolean beauty;// 默认美颜关闭
    private boolean speakerMode;
    /**
     * Scratch map reused for every volume update sent to the container. It is cleared before each
     * fill, so each update carries only the users it names.
     */
    private Map<String, Integer> userVolumeInfoMapper = new HashMap<>();
    /**
     * Ids of users whose tile has already been added to the container, used so that repeated
     * permission updates do not add the same tile twice.
     */
    private HashSet<String> memberCount = new HashSet<>();
    /**
     * Last member permission set received, kept to compute additions, removals and changes against
     * the next one.
     */
    private HashSet<PermissionInfo> permissionInfoHashSet = new HashSet<>();
    /**
     * Latest permissions of the local user. Null means none have been seen yet, which makes the
     * next update treat the local user as newly added.
     */
    private PermissionInfo permissionInfo;
    private OnSubStreamListener subStreamListener;

    /**
     * The listener is built here, before any engine exists, so that init can hand it to the
     * engine.
     */
    private LiveVideoManager() {
        initTrtcDelegate();
    }

    public static LiveVideoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before enterRoom and the other engine calls. It starts a worker thread, takes the
     * engine's shared instance and registers the listener.
     */
    public void init(Context context) {
        this.context = context;
        HandlerThread workerThread = new HandlerThread("LiveVideoManagerHandler");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        trtcCloudEngine = TRTCCloud.sharedInstance(context);
        trtcCloudEngine.setListener(trtcCloudDelegate);
        TXCLog.setLevel(3);
    }

    /**
     * True when the class config has no member limit, that is, a limit of 0. Otherwise it is true
     * only when local permissions exist and grant the camera (camera == 1). Example: limit 6 with
     * camera permission 0 gives false.
     */
    public boolean shouldStart() {
        int maxMemberCount = ClassroomManager.getInstance().getConfig().getMaxMemberLimit();
        return (maxMemberCount == 0) || !(permissionInfo == null || permissionInfo.getCamera() != 1);
    }

    /**
     * Stores the parameters first, because setVideoParam reads the orientation from
     * this.videoParam and the listener callbacks read its event listener.
     */
    public void enterRoom(final LiveVideoParam videoParam) {
        if (trtcCloudEngine == null) {
            throw new IllegalStateException("please init first.");
        }

        this.videoParam = videoParam;
        Logger.report(TAG, "enterRoom LiveVideoParam: " + this.videoParam.toString());
        subStreamListener = this.videoParam.getSubStreamListener();
        setVideoParam(TRTCCloudDef.TRTC_VIDEO_QOS_CONTROL_SERVER,
                TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH,
                videoParam.getTrtcResolution(),
                videoParam.getFps(),
                videoParam.getBitrate());
        trtcCloudEngine.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        trtcCloudEngine.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);

        TRTCCloudDef.TRTCParams trtcParams;
        trtcParams = new TRTCCloudDef.TRTCParams(videoParam.getSdkAppId(), videoParam.getUserId(),
                videoParam.getUserSig(), videoParam.getRoomId(), videoParam.getPrivateMapKey(), "");
        // Everyone joins as audience except teacher and assistant. Those two join as anchor and
        // publish audio right away, and the mic flag is set so that later role switches know audio
        // is live.
        trtcParams.role = TRTCCloudDef.TRTCRoleAudience;
        if ("teacher".equals(this.videoParam.getRole()) || "assistant".equals(
                this.videoParam.getRole())) {
            trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;
            Logger.i(TAG, "enterRoom: teacher or assistant, startLocalAudio");
            trtcCloudEngine.startLocalAudio();
            ClassSetting.getInstance().setMic(true);
        }
        // 开启音量大小提示
        trtcCloudEngine.enableAudioVolumeEvaluation(300);
        trtcCloudEngine.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    /**
     * Going to background (enable true) mutes all remote audio, and mutes local audio and video
     * only if each is currently on. Coming back (false) unmutes the same things.
     */
    public void onBackground(boolean enable) {
        if (trtcCloudEngine == null) {
            throw new IllegalStateException("not call init yet.");
        }
        Logger.i(TAG, "onBackground: " + enable);
        enableMute(enable);

        if (ClassSetting.getInstance().isMic()) {
            trtcCloudEngine.muteLocalAudio(enable);
        }
        if (ClassSetting.getInstance().isCamera()) {
            trtcCloudEngine.muteLocalVideo(enable);
        }
    }

    /**
     * Leaves the room and stops the worker thread's looper. quitSafely lets messages already due
     * run first. After this the container reference is dropped and a new setMainRenderView is
     * needed.
     */
    public void destroy() {
        if (trtcCloudEngine == null) {
            throw new IllegalStateException("not call init yet.");
        }
        trtcCloudEngine.exitRoom();
        if (workerHandler.getLooper() != null) {
            workerHandler.getLooper().quitSafely();
        }
        mainRenderView = null;
    }

    /**
     * Starts the local camera preview in the local user's tile. The mic is started only if the
     * stored permissions grant it (mic == 1), and observers are told whether the mic is enabled
     * either way.
     */
    public void start() {
        Logger.i(TAG, "start: " + ClassSetting.getInstance().toString());
        SubVideoView subVideoView = getVideoView(
                ClassroomManager.getInstance().getConfig().getUserId());
        startPreview(ClassSetting.getInstance().isFront(), subVideoView);

        if (permissionInfo != null && permissionInfo.getMic() == 1) {
            startAudio();
            OnVideoStatusObservable.getInstance().onMicEnable(true);
        } else {
            OnVideoStatusObservable.getInstance().onMicEnable(false);
        }
    }

    /**
     * Preview starts only while the camera flag is off; the flag is set to true later by
     * onCameraDidReady, so a camera that is already live is not started twice. The role moves to
     * anchor only if the mic is also off, since a live mic already implies anchor.
     */
    public void startPreview(boolean isFront, SubVideoView baseSubVideoView) {
        Logger.i(TAG, "startPreview: " + isFront);
        if (!ClassSetting.getInstance().isCamera()) {
            if (!ClassSetting.getInstance().isMic()) {
                trtcCloudEngine.switchRole(TRTCCloudDef.TRTCRoleAnchor);
                Logger.i(TAG, "startPreview: switchRole: TRTCCloudDef.TRTCRoleAnchor");
            }
            trtcCloudEngine.startLocalPreview(isFront, baseSubVideoView.getTxCloudVideoView());
        } else {
            Logger.i(TAG, "startPreview: ClassSetting.getInstance().isCamera()");
        }
    }

    /**
     * Stops the preview and drops back to audience only if the mic is off too, so audio keeps
     * publishing when the camera is turned off alone. The camera flag is cleared here directly,
     * because no callback reports the camera closing.
     */
    public void stopPreview() {
        Logger.i(TAG, "stopPreview");
        trtcCloudEngine.stopLocalPreview();
        if (!ClassSetting.getInstance().isMic()) {
            trtcCloudEngine.switchRole(TRTCCloudDef.TRTCRoleAudience);
            Logger.i(TAG, "stopPreview: switchRole: TRTCCloudDef.TRTCRoleAudience");
        }
        ClassSetting.getInstance().setCamera(false);
        // 关闭人为停止
        ReporterHandler.getInstance()
                .reportEventWithExtraInfo("rtc_stop_local", 0,
                        "video");
        reportEvent("camera_close");
    }

    /**
     * Moves to anchor only when the camera is off, because a live camera already implies anchor.
     * The mic flag is set at once, and onMicDidReady sets it again when the device is ready.
     */
    private void startAudio() {
        Logger.i(TAG, "startAudio");
        if (!ClassSetting.getInstance().isCamera()) {
            trtcCloudEngine.switchRole(TRTCCloudDef.TRTCRoleAnchor);
            Logger.i(TAG, "startAudio: switchRole: TRTCCloudDef.TRTCRoleAnchor");
        }
        trtcCloudEngine.startLocalAudio();
        ClassSetting.getInstance().setMic(true);
    }

    /**
     * Mirror of stopPreview: the role drops to audience only if the camera is also off.
     */
    private void stopAudio() {
        Logger.i(TAG, "stopAudio");
        trtcCloudEngine.stopLocalAudio();
        if (!ClassSetting.getInstance().isCamera()) {
            Log.i(TAG, "stopAudio: switchRole: TRTCCloudDef.TRTCRoleAudience");
            trtcCloudEngine.switchRole(TRTCCloudDef.TRTCRoleAudience);
        }
        ClassSetting.getInstance().setMic(false);
        // 关闭人为停止
        ReporterHandler.getInstance()
                .reportEventWithExtraInfo("rtc_stop_local", 0,
                        "audio");
        reportEvent("mic_close");
    }

    /**
     * Does nothing when the requested state already matches the camera flag. Note that the flag
     * turns true only after onCameraDidReady, so a second enable before that callback starts the
     * preview again.
     */
    public void enableCamera(final boolean enable) {
        if (trtcCloudEngine == null) {
            throw new IllegalStateException("please init first.");
        }
        if (ClassSetting.getInstance().isCamera() == enable) {
            return;
        }
        Logger.i(TAG, "enableCamera: " + enable);
        if (enable) {
            SubVideoView subVideoView = getVideoView(
                    ClassroomManager.getInstance().getConfig().getUserId());
            startPreview(ClassSetting.getInstance().isFront(), subVideoView);
        } else {
            stopPreview();
        }
        ReporterHandler.getInstance()
                .reportEvent("camera", 0, enable ? "enable" : "disable");
    }

    /**
     * Unlike enableCamera, there is no early return, so repeated calls restart or stop audio each
     * time. When enabling with the camera off, the local tile is added to the container so the
     * speaking indicator has a place to show.
     */
    public void enableMic(final boolean enable) {
        if (trtcCloudEngine == null) {
            throw new IllegalStateException("please init first.");
        }
        Logger.i(TAG, "enableMic: " + enable);
        Map<String, Integer> userVolumes = new HashMap<>();
        if (enable) {
            if (!ClassSetting.getInstance().isCamera() && mainRenderView != null) {
                SubVideoView baseSubVideoView = getVideoView(
                        ClassroomManager.getInstance().getConfig().getUserId());
                if (baseSubVideoView != null) {
                    mainRenderView.addSubView(baseSubVideoView);
                }
            }
            startAudio();
            // The local user's volume is shown as 100 when the mic is enabled and as -1 when it is
            // disabled. The total passed below is 0 or -1 in the same way.
            userVolumes.put(videoParam.getUserId(), 100);
        } else {
            stopAudio();
            userVolumes.put(videoParam.getUserId(), -1);
        }

        if (mainRenderView != null) {
            mainRenderView.onUserVoiceVolume(userVolumes, enable ? 0 : -1);
        }
        ReporterHandler.getInstance()
                .reportEvent("mic", 0, enable ? "enable" : "disable");
    }

    private void reportEvent(String event) {
        ClassroomManager.getInstance().reportEvent(event);
    }

    private void refreshMemberInfo() {
        ClassroomManager.getInstance()
                .sendCtrlAction("refresh_member_info");
    }

    /**
     * Stops local capture but stays in the room. Without init it returns quietly instead of
     * throwing.
     */
    public void stop() {
        if (trtcCloudEngine == null) {
            return;
        }

        trtcCloudEngine.stopLocalPreview();
        trtcCloudEngine.stopLocalAudio();
    }

    /**
     * Stops local audio and video and then leaves the room through exitRoom. Like stop, it is a
     * no-op before init.
     */
    public void release() {
        if (trtcCloudEngine == null) {
            return;
        }

        trtcCloudEngine.stopLocalAudio();
        trtcCloudEngine.stopLocalPreview();
        exitRoom();
    }

    public void switchCamera() {
        if (trtcCloudEngine == null) {
            throw new IllegalStateException("please init first.");
        }
        Logger.i(TAG, "switchCamera");
        trtcCloudEngine.switchCamera();
    }

    public boolean isBeauty() {
        return beauty;
    }

    public void enableSpeaker(boolean enable) {
        if (trtcCloudEngine == null) {
            throw new IllegalStateException("please init first.");
        }
        Logger.i(TAG, "enableSpeaker: " + enable);
        // The flag is stored before routing so that isSpeakerMode reports the route last
        // requested: true gives the speaker, false gives the earpiece.
        speakerMode = enable;
        trtcCloudEngine
                .setAudioRoute(speakerMode ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER
                        : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    public void enableMute(boolean enable) {
        if (trtcCloudEngine == null) {
            throw new IllegalStateException("please init first.");
        }
        Logger.i(TAG, "enableMute: " + enable);
        trtcCloudEngine.muteAllRemoteAudio(enable);
    }

    public void enableMirror(boolean enable) {
        if (trtcCloudEngine == null) {
            throw new IllegalStateException("please init trtc first.");
        }
        Logger.i(TAG, "enableMirror: " + enable);
        trtcCloudEngine.setLocalViewMirror(
                enable ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE
                        : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE);
    }

    /**
     * Stores the flag and sets all four beauty settings. Turning it off resets smoothing,
     * whiteness and ruddiness to 0, and both branches use style 0.
     */
    public void enableBeauty(boolean beauty) {
        if (trtcCloudEngine == null) {
            throw new IllegalStateException("please init trtc first.");
        }

        this.beauty = beauty;
        if (beauty) {
            trtcCloudEngine.getBeautyManager().setBeautyStyle(0);
            trtcCloudEngine.getBeautyManager().setBeautyLevel(5);
            trtcCloudEngine.getBeautyManager().setWhitenessLevel(2);
            trtcCloudEngine.getBeautyManager().setRuddyLevel(5);
        } else {
            trtcCloudEngine.getBeautyManager().setBeautyStyle(0);
            trtcCloudEngine.getBeautyManager().setBeautyLevel(0);
            trtcCloudEngine.getBeautyManager().setWhitenessLevel(0);
            trtcCloudEngine.getBeautyManager().setRuddyLevel(0);
        }
    }

    public boolean isSpeakerMode() {
        return speakerMode;
    }

    /**
     * Clears the tile cache, so the next getVideoView calls build fresh tiles for the new
     * container. The teacher's tile is then created first and put at index 0, ahead of any other
     * tile.
     */
    @MainThread
    public void setMainRenderView(LivingVideoView mainRenderView) {
        this.mainRenderView = mainRenderView;
        renderSubviews.clear();
        // 先添加老师视频流
        SubVideoView subVideoView = getVideoView(
                ClassroomManager.getInstance().getConfig().getTeacherId());
        Log.i(TAG, "setMainRenderView: " + subVideoView.getUserId());
        this.mainRenderView.addSubView(subVideoView, 0);
    }

    public TRTCStatistics getStatistics() {
        return statistics;
    }

    /**
     * Leaving the room also drops the sub-stream listener taken from the parameters, so later
     * sub-stream events reach no listener until enterRoom sets one again. The rest of the state is
     * reset in the onExitRoom callback.
     */
    public void exitRoom() {
        if (trtcCloudEngine == null) {
            return;
        }
        trtcCloudEngine.exitRoom();
        subStreamListener = null;
    }

    /**
     * 清理数据
     */
    private void onExit() {
        for (Map.Entry<String, SubVideoView> subVideoViewEntry : renderSubviews.entrySet()) {
            final SubVideoView removeSubView = subVideoViewEntry.getValue();
            String userId = removeSubView.getUserId();
            if (!TextUtils.isEmpty(userId) && trtcCloudEngine != null) {
                trtcCloudEngine.stopRemoteView(userId);
            }
            mainRenderView.removeSubView(removeSubView);
        }
        renderSubviews.clear();
        destroy();
    }

    /**
     * The resolution mode comes from videoParam.isVertical (portrait when true, landscape
     * otherwise), so videoParam must already be set. The network QoS mode and preference are
     * applied right after the encoder settings.
     */
    private void setVideoParam(int qosControlMode, int qosPreference, int videoResolution,
            int videoFps, int videoBitrate) {
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = videoResolution;
        param.videoFps = videoFps;
        param.videoBitrate = videoBitrate;
        param.videoResolutionMode = videoParam.isVertical() ?
                TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT :
                TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        trtcCloudEngine.setVideoEncoderParam(param);
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.preference = qosPreference;
        qosParam.controlMode = qosControlMode;
        trtcCloudEngine.setNetworkQosParam(qosParam);
    }

    private void initTrtcDelegate() {
        trtcCloudDelegate = new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long elapsed) {
                Logger.i(TAG, "onEnterRoom: " + elapsed);
                ReporterHandler.getInstance().reportEvent("rtc_join_room", 0);
                if (videoParam.liveVideoEventListener != null) {
                    videoParam.liveVideoEventListener.onEnter();
                }
            }

            @Override
            public void onExitRoom(int reason) {
                // Resets all per-room state: members, tiles, permissions and ClassSetting. This
                // way a later enterRoom starts from empty sets and a null local permission.
                Logger.i(TAG, "onExitRoom: reason = " + reason);
                ReporterHandler.getInstance().reportEvent("rtc_quit_room", 0);
                memberCount.clear();
                renderSubviews.clear();
                permissionInfoHashSet.clear();
                permissionInfo = null;
                ClassSetting.getInstance().uninit();

                if (videoParam.liveVideoEventListener != null) {
                    videoParam.liveVideoEventListener.onExit(videoParam.getRoomId());
                }
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle bundle) {
                Logger.i(TAG, "sdk callback onError: errCode: " + errCode + ", errMsg: " + errMsg);
                ReporterHandler.getInstance().reportEvent("rtc_on_error", errCode, errMsg);
                // Unlike the other callbacks, this one checks videoParam for null, so an error
                // raised before enterRoom does not throw here.
                if (videoParam != null && videoParam.getLiveVideoEventListener() != null) {
                    videoParam.getLiveVideoEventListener().onError("TRTC", errCode, errMsg);
                }
            }

            @Override
            public void onWarning(int warningCode, String warningMsg, Bundle bundle) {
                Logger.i(TAG, "onWarning: " + warningCode + ", warningMsg: " + warningMsg);
                ReporterHandler.getInstance()
                        .reportEvent("rtc_on_warning", warningCode, warningMsg);
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                super.onRemoteUserEnterRoom(userId);
                Logger.i(TAG, "onRemoteUserEnterRoom: userId: " + userId);
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                super.onRemoteUserLeaveRoom(userId, reason);
                Logger.i(TAG, "onRemoteUserLeaveRoom: userId is " + userId + ", reason is " + reason);
                handleUserVideoUnavailable(userId);
                handleUserSubStreamUnavailable(userId);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                Logger.i(TAG, "onUserVideoAvailable: " + userId + ", available: " + available);
                // getVideoView creates the tile if needed, so a user whose video becomes available
                // gets a cached tile before rendering starts.
                if (available) {
                    handleUserVideoAvailable(getVideoView(userId));
                } else {
                    handleUserVideoUnavailable(userId);
                }
            }

            @Override
            public void onUserSubStreamAvailable(String userId, boolean available) {
                Logger.i(TAG, "onUserSubStreamAvailable: " + userId + ", available: " + available);
                if (available) {
                    handleUserSubStreamAvailable(userId);
                } else {
                    handleUserSubStreamUnavailable(userId);
                }
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                Logger.i(TAG, "onUserAudioAvailable " + userId + ": " + available);
                // Only the teacher's audio state is remembered. For every user, the container gets
                // a one-entry map with 0 for available or -1 for unavailable, and a total of 1.
                if (userId.equals(ClassroomManager.getInstance().getConfig().getTeacherId())) {
                    teacherAudioAvailable = available;
                }
                userVolumeInfoMapper.clear();
                if (mainRenderView != null) {
                    userVolumeInfoMapper.put(userId, available ? 0 : -1);
                    mainRenderView.onUserVoiceVolume(userVolumeInfoMapper, 1);
                }
            }

            // 提示当前谁正在说话，userVolumes数组中包含正在说话的用户列表，有可能是多个
            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes,
                    int totalVolume) {
                // An empty list is ignored, so the indicators keep their last values instead of
                // being cleared.
                if (userVolumes.size() == 0) {
                    return;
                }
                userVolumeInfoMapper.clear();
                if (mainRenderView != null) {
                    for (TRTCCloudDef.TRTCVolumeInfo volumeInfo : userVolumes) {
                        userVolumeInfoMapper.put(volumeInfo.userId, volumeInfo.volume);
                    }
                    mainRenderView.onUserVoiceVolume(userVolumeInfoMapper, totalVolume);
                }
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality,
                    ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            }

            @Override
            public void onStatistics(TRTCStatistics trtcStatistics) {
                // The latest statistics are kept for getStatistics, and round-trip time, upload
                // loss and app CPU are passed to the listener.
                statistics = trtcStatistics;
                if (videoParam.liveVideoEventListener != null) {
                    videoParam.liveVideoEventListener
                            .onStatistics(trtcStatistics.rtt, trtcStatistics.upLoss,
                                    trtcStatistics.appCpu);
                }
            }

            @Override
            public void onFirstAudioFrame(String userId) {
                Logger.i(TAG, "sdk callback onFirstAudioFrame");
            }

            @Override
            public void onConnectionLost() {
                Logger.i(TAG, "sdk callback onConnectionLost");
            }

            @Override
            public void onTryToReconnect() {
                Logger.i(TAG, "sdk callback onTryToReconnect");
            }

            @Override
            public void onConnectionRecovery() {
                Logger.i(TAG, "sdk callback onConnectionRecovery");
            }

            @Override
            public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int finishedCount,
                    int totalCount) {
                Logger.i(TAG, "sdk callback onSpeedTest");
            }

            @Override
            public void onCameraDidReady() {
                super.onCameraDidReady();
                // The camera flag is set only here, once the device is ready. startPreview and
                // enableCamera read this flag.
                ClassSetting.getInstance().setCamera(true);
                reportEvent("enable_camera");
                reportEvent("camera_open");
                ReporterHandler.getInstance()
                        .reportEventWithExtraInfo("rtc_start_local", 0,
                                "video");
                Logger.i(TAG, "sdk callback onCameraDidReady");
            }

            @Override
            public void onMicDidReady() {
                super.onMicDidReady();
                // Marks the mic live once the device is ready, and reports it both to the
                // classroom and as a local-start event.
                ClassSetting.getInstance().setMic(true);
                reportEvent("enable_mic");
                reportEvent("mic_open");
                ReporterHandler.getInstance()
                        .reportEventWithExtraInfo("rtc_start_local", 0,
                                "audio");
                Logger.i(TAG, "sdk callback onMicDidReady");
            }

            @Override
            public void onAudioRouteChanged(int newRoute, int oldRoute) {
                //当前音频路由，即声音由哪里输出（扬声器、听筒）
                Logger.i(TAG, "sdk callback onAudioRouteChanged");
            }
        };
    }

    /**
     * Returns null for an empty id. Otherwise it adds the tile to the container when it has no
     * parent, and always does so for the teacher, then makes sure the tile carries the given id.
     */
    private SubVideoView showVideoView(String userId) {
        if (TextUtils.isEmpty(userId)) {
            Logger.i(TAG, "showVideoView: invalid userId");
            return null;
        }
        Logger.i(TAG, "showVideoView: " + userId);
        SubVideoView baseSubVideoView = getVideoView(userId);
        if (baseSubVideoView == null) {
            Logger.e(TAG, "showVideoView: not found BaseSubVideoView");
            return null;
        }
        if (baseSubVideoView.getParent() == null || userId
                .equals(ClassroomManager.getInstance().getConfig().getTeacherId())) {
            Logger.i(TAG, "showVideoView: baseSubVideoView.getParent() is null, add to container.");
            mainRenderView.addSubView(baseSubVideoView);
        }
        baseSubVideoView.setUserId(userId);
        return baseSubVideoView;
    }

    /**
     * Renders the user's main stream into the tile's cloud view, with fit mode set before
     * rendering starts. The tile's user id is used as the stream id, so it must be the plain user
     * id and not the sub-stream key.
     */
    private void handleUserVideoAvailable(SubVideoView baseSubVideoView) {
        if (baseSubVideoView == null) {
            return;
        }
        trtcCloudEngine.setRemoteViewFillMode(baseSubVideoView.getUserId(),
                TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        trtcCloudEngine.startRemoteView(baseSubVideoView.getUserId(),
                baseSubVideoView.getTxCloudVideoView());
        ReporterHandler.getInstance()
                .reportEventWithExtraInfo("rtc_start_remote", 0,
                        "video");
    }

    /**
     * An empty id is ignored. Otherwise only the engine view stops, and the tile stays in the
     * container and the cache.
     */
    private void handleUserVideoUnavailable(String userId) {
        if (TextUtils.isEmpty(userId)) {
            Logger.i(TAG, "handleUserVideoUnavailable: invalid userId");
            return;
        }
        Logger.i(TAG, "handleUserVideoUnavailable: " + userId);
        // Stops the main view only: a screen share on the sub-stream goes on with the camera off,
        // and handleUserSubStreamUnavailable stops it.
        trtcCloudEngine.stopRemoteView(userId);

        ReporterHandler.getInstance()
                .reportEventWithExtraInfo("rtc_stop_remote", 0,
                        "video");
    }

    /**
     * The assistant's id is skipped, so no tile or remote view is created for the assistant here.
     */
    private void addVideoRenderView(String userId) {
        if (userId.equals(ClassroomManager.getInstance().getConfig().getAssistantId())) {
            return;
        }
        SubVideoView baseSubVideoView = getVideoView(userId);
        if (baseSubVideoView == null) {
            Logger.e(TAG, "addVideoRenderView: not found BaseSubVideoView");
            return;
        }
        baseSubVideoView.setUserId(userId);
        mainRenderView.addSubView(baseSubVideoView);
        trtcCloudEngine.startRemoteView(userId, baseSubVideoView.getTxCloudVideoView());
    }

    /**
     * Takes the tile out of the container and the member set but keeps it in the cache with an
     * empty id. getVideoView will later reuse it and set the id again. The member set is updated
     * only when a container exists.
     */
    private void removeVideoRenderView(String userId) {
        SubVideoView baseSubVideoView = onMemberLeave(userId);
        if (baseSubVideoView == null) {
            Logger.e(TAG, "removeVideoRenderView: not found BaseSubVideoView");
            return;
        }
        if (mainRenderView != null) {
            mainRenderView.removeSubView(baseSubVideoView);
            memberCount.remove(userId);
        }
        baseSubVideoView.setUserId("");
    }

    /**
     * Sub-streams are skipped when the class config says not to show them. Otherwise the tile is
     * keyed as user id plus "2" so it does not clash with the same user's camera tile; for
     * example, user "alice" gets the key "alice2".
     */
    private void handleUserSubStreamAvailable(String userId) {
        if (!ClassroomManager.getInstance().getConfig().shouldShowSubStream()) {
            Log.i(TAG, "handleUserSubStreamAvailable: 直播课，不显示辅流");
            return;
        }
        final String subUserId = userId + "2";
        SubVideoView baseSubVideoView = getVideoView(subUserId);
        if (baseSubVideoView == null) {
            Logger.e(TAG, "2.1.handleUserSubStreamAvailable: not found BaseSubVideoView");
            return;
        }
        Logger.i(TAG, "handleUserSubStreamAvailable: " + userId);
        baseSubVideoView.setUserId(subUserId);
        // The listener receives the tile before rendering starts, so it can place the tile before
        // frames arrive.
        if (subStreamListener != null) {
            subStreamListener.onSubStreamAvailable(baseSubVideoView, true);
        }
        trtcCloudEngine
                .setRemoteSubStreamViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        // The engine takes the plain user id, while the cache uses the suffixed key.
        trtcCloudEngine
                .startRemoteSubStreamView(userId, baseSubVideoView.getTxCloudVideoView());
        ReporterHandler.getInstance()
                .reportEventWithExtraInfo("rtc_start_remote", 0,
                        "aux");
    }

    /**
     * Looks up the tile by user id plus "2" without creating one. If no sub-stream tile was ever
     * cached, nothing is stopped and the listener is not called.
     */
    private void handleUserSubStreamUnavailable(String userId) {
        Logger.i(TAG, "handleUserSubStreamUnavailable:" + userId);
        if (TextUtils.isEmpty(userId)) {
            Logger.i(TAG, "handleUserSubStreamUnavailable: invalid userId");
            return;
        }
        SubVideoView memberLeaveView = onMemberLeave(userId + "2");
        if (memberLeaveView == null) {
            Logger.e(TAG, "handleUserSubStreamUnavailable: memberLeaveView is null");
            return;
        }
        trtcCloudEngine.stopRemoteSubStreamView(userId);

        if (subStreamListener != null) {
            subStreamListener.onSubStreamAvailable(memberLeaveView, false);
        }
        ReporterHandler.getInstance()
                .reportEventWithExtraInfo("rtc_stop_remote", 0,
                        "aux");
    }

    /**
     * Always returns a tile. A cached one is returned with its id reset to the key, because
     * removeVideoRenderView blanks ids. Otherwise a new black LiveVideoSubView is created and
     * cached under the key.
     */
    private SubVideoView getVideoView(String userId) {
        Logger.i(TAG, "getVideoView: " + userId);
        SubVideoView memberVideoView = renderSubviews.get(userId);
        if (memberVideoView != null) {
            memberVideoView.setUserId(userId);
            return memberVideoView;
        }
        memberVideoView = new LiveVideoSubView(context);
        memberVideoView.setBackgroundColor(Color.BLACK);
        memberVideoView.setUserId(userId);
        renderSubviews.put(userId, memberVideoView);
        return memberVideoView;
    }

    /**
     * Plain cache lookup: it never creates a tile and never removes one from the cache.
     */
    private SubVideoView onMemberLeave(String userId) {
        Logger.i(TAG, "onMemberLeave: " + userId);
        return renderSubviews.get(userId);
    }

    /**
     * A null or empty set removes every member held in the previous set. For the local user, that
     * also revokes any granted camera and mic. Both sets are then cleared.
     */
    public void setPermissionInfoHashSet(HashSet<PermissionInfo> set) {
        Logger.i(TAG, "setPermissionInfoHashSet: " + Utils.setToString(set));
        if (set == null || set.isEmpty()) {
            deleteVideoViewByPermissionInfo(permissionInfoHashSet);
            memberCount.clear();
            permissionInfoHashSet.clear();
            return;
        }

        // Only taken when the stored set is null. In that case every entry is treated as new.
        if (this.permissionInfoHashSet == null) {
            updateVideoViewByPermissionInfo(set);
            this.permissionInfoHashSet = set;
            return;
        }
        //求得删除的成员
        Set<PermissionInfo> tempSet = new HashSet<>(this.permissionInfoHashSet);
        tempSet.removeAll(set);
        Set<PermissionInfo> permissionInfos = new HashSet<>(tempSet);
        deleteVideoViewByPermissionInfo(permissionInfos);
        //得到新加入的成员
        tempSet.clear();
        tempSet.addAll(set);
        tempSet.removeAll(this.permissionInfoHashSet);
        permissionInfos.clear();
        permissionInfos.addAll(tempSet);
        updateVideoViewByPermissionInfo(permissionInfos);
        //得到可以比较更新的内容
        tempSet.clear();
        tempSet.addAll(set);
        tempSet.retainAll(this.permissionInfoHashSet);
        permissionInfos.clear();
        permissionInfos.addAll(tempSet);
        updateVideoViewByPermissionInfo(permissionInfos);
        //设置新的permissionInfo
        this.permissionInfoHashSet = set;
    }

    /**
     * Every entry gets its tile and permission info. Remote tiles are added to the container once
     * per id. The local user's entry is compared with the stored permissionInfo and then becomes
     * the new stored value.
     */
    private void updateVideoViewByPermissionInfo(Set<PermissionInfo> set) {
        for (PermissionInfo info : set) {
            SubVideoView videoView = getVideoView(info.getUserId());
            videoView.setPermissionInfo(info);
            if (!videoParam.getUserId().equals(info.getUserId())) {
                if (!memberCount.contains(info.getUserId())) {
                    mainRenderView.addSubView(videoView);
                    memberCount.add(info.getUserId());
                }
            } else {
                //本地用户
                if (permissionInfo == null) {
                    mainRenderView.addSubView(videoView);
                    memberCount.add(info.getUserId());
                    if (info.getCamera() == 1) {
                        handleCameraAuthorized(true, videoView);
                    }
                    if (info.getMic() == 1) {
                        handleMicAuthorized(true);
                    }
                } else {
                    // Later updates act only when the camera or mic grant changed, starting or
                    // stopping each according to its new value.
                    if (info.isCameraChanged(permissionInfo)) {
                        handleCameraAuthorized(info.getCamera() == 1, videoView);
                    }
                    if (info.isMicChanged(permissionInfo)) {
                        handleMicAuthorized(info.getMic() == 1);
                    }
                }
                permissionInfo = info;
            }
        }
    }

    /**
     * Starts or stops the local camera and posts a localized system chat message from the local
     * user saying the camera was granted or revoked. The tile is used only when starting, so
     * revoking may pass null.
     */
    private void handleCameraAuthorized(boolean isAuthorized, SubVideoView subVideoView) {
        final String authorizedText;
        if (isAuthorized) {
            startPreview(ClassSetting.getInstance().isFront(), subVideoView);
            authorizedText = context.getString(R.string.authorized,
                    context.getString(R.string.authorized_camera));
        } else {
            stopPreview();
            authorizedText = context.getString(R.string.cancel_authorized,
                    context.getString(R.string.authorized_camera));
        }
        ChatMessageObservable.getInstance()
                .onSystemMessageReceived(videoParam.getUserId(), authorizedText);
    }

    /**
     * Starts or stops local audio and posts the matching localized grant or revoke message to the
     * chat.
     */
    private void handleMicAuthorized(boolean isAuthorized) {
        final String authorizedText;
        if (isAuthorized) {
            startAudio();
            authorizedText = context.getString(R.string.authorized,
                    context.getString(R.string.authorized_mic));
        } else {
            authorizedText = context.getString(R.string.cancel_authorized,
                    context.getString(R.string.authorized_mic));
            stopAudio();
        }
        ChatMessageObservable.getInstance()
                .onSystemMessageReceived(videoParam.getUserId(), authorizedText);
    }

    /**
     * For the local user, the camera and mic are revoked only when they had been granted, the
     * interactive type is reset, a heartbeat report is sent, and the stored permissions are
     * cleared. For a remote user, both of its streams are stopped. Either way, the tile then
     * leaves the container.
     */
    private void deleteVideoViewByPermissionInfo(Set<PermissionInfo> set) {
        if (set == null) {
            return;
        }
        for (PermissionInfo info : set) {
            String userId = info.getUserId();
            if (videoParam.getUserId().equals(userId)) {
                if (info.getCamera() == 1) {
                    handleCameraAuthorized(false, null);
                }
                if (info.getMic() == 1) {
                    handleMicAuthorized(false);
                }
                ClassSetting.getInstance().setInteractiveType(ClassSetting.INTERACTIVE_TYPE_INVALID);
                ClassroomManager.getInstance().getHeartbeatManager().sendHeartbeatReport();
                permissionInfo = null;
            } else {
                //停止其他用户的远端视频流
                handleUserVideoUnavailable(userId);
                handleUserSubStreamUnavailable(userId);
            }
            removeVideoRenderView(userId);
        }
    }

    /**
     * Builds a fresh map keyed by user id from the current set. If two entries share an id, the
     * one iterated last wins.
     */
    public Map<String, PermissionInfo> getPermissionInfoMap() {
        Map<String, PermissionInfo> userMap = new HashMap<>();
        for (PermissionInfo permissionInfo : permissionInfoHashSet) {
            userMap.put(permissionInfo.getUserId(), permissionInfo);
        }
        return userMap;
    }

    /**
     * Returns the live set itself, not a copy, so changes made by the caller affect the next
     * comparison.
     */
    public HashSet<PermissionInfo> getPermissionInfoHashSet() {
        return permissionInfoHashSet;
    }

    public boolean isTeacherAudioAvailable() {
        return teacherAudioAvailable;
    }

    /**
     * Callback for a sub-stream tile: it is called with true before the sub-stream renders and
     * with false after it stops.
     */
    public interface OnSubStreamListener {
        void onSubStreamAvailable(SubVideoView subVideoView, boolean isAvailable);
    }
}
