// Stand-in for the TRTC SDK's TRTCCloudDef (Tencent real-time audio/video SDK): only the constants
// and parameter classes this project uses.
package com.tencent.trtc;

/**
 * Constants and parameter types of the TRTC engine.
 */
public class TRTCCloudDef {

    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCRoleAudience = 21;

    public static final int TRTC_APP_SCENE_LIVE = 1;

    public static final int TRTC_VIDEO_QOS_CONTROL_SERVER = 1;
    public static final int TRTC_VIDEO_QOS_PREFERENCE_SMOOTH = 1;

    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;

    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SMALL = 1;
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;

    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;

    public static final int TRTC_VIDEO_MIRROR_TYPE_ENABLE = 1;
    public static final int TRTC_VIDEO_MIRROR_TYPE_DISABLE = 2;

    public static final int TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = 0;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;

    /**
     * Room entry parameters.
     */
    public static class TRTCParams {
        public String userId;
        public int roomId;
        public int role;

        /**
         * Only userId and roomId are kept, whereas the SDK's TRTCParams also holds sdkAppId,
         * userSig, privateMapKey and businessInfo, which it needs to enter a room.
         */
        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId,
                String privateMapKey, String businessInfo) {
            this.userId = userId;
            this.roomId = roomId;
        }
    }

    /**
     * Video encoder parameters.
     */
    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
    }

    /**
     * Network QoS parameters.
     */
    public static class TRTCNetworkQosParam {
        public int preference;
        public int controlMode;
    }

    /**
     * Volume of one user, as reported by onUserVoiceVolume.
     */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    /**
     * Network quality of one user, as reported by onNetworkQuality.
     */
    public static class TRTCQuality {
    }

    /**
     * Result of a speed test, as reported by onSpeedTest.
     */
    public static class TRTCSpeedTestResult {
    }
}
