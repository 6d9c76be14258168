/*
 * Holds the settings for joining a live video room: app id, room, user credentials, role, camera
 * and mic toggles, encoding choices, and the listeners that receive events. An instance comes from
 * the public constructor, which keeps the field defaults, or from Builder.build, which copies
 * every Builder field through the private constructor. Most setters return this for chaining, but
 * setBitrate and setSubStreamListener return void. The fields without a private modifier can also
 * be read and written directly by other classes in the trtc package.
 */
package com.tencent.ticsaas.core.trtc;

public class LiveVideoParam {

    /**
     * sdkAppId, roomId, privateMapKey, userId and userSig have no setters, so only a constructor
     * or same-package code can change them.
     */
    int sdkAppId;
    int roomId;
    String privateMapKey;
    String userId;
    String userSig;
    String role;
    boolean autoCamera = false;
    boolean autoMic = false;
    /**
     * No getter returns this string; it is read only through getTrtcResolution.
     */
    private String resolution = "640x360";
    private int fps = 15;
    private int bitrate = 850;
    boolean vertical = true;

    /**
     * Both listeners are kept as references, and the public constructor leaves subStreamListener
     * null.
     */
    LiveVideoEventListener liveVideoEventListener;
    LiveVideoManager.OnSubStreamListener subStreamListener;

    /**
     * This constructor leaves role null and keeps resolution 640x360, fps 15, bitrate 850,
     * vertical true, and both auto flags off.
     */
    public LiveVideoParam(int sdkAppId, int roomId, String userId, String userSig, String privateMapKey, LiveVideoEventListener liveVideoEventListener) {
        this.sdkAppId = sdkAppId;
        this.roomId = roomId;
        this.userId = userId;
        this.userSig = userSig;
        this.privateMapKey = privateMapKey;
        this.liveVideoEventListener = liveVideoEventListener;
    }


    public int getSdkAppId() {
        return sdkAppId;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    /**
     * Copies every Builder field, so unset ones become 0, false or null rather than the field
     * defaults: fps 0, bitrate 0, vertical false. Only resolution keeps the default "640x360".
     */
    private LiveVideoParam(Builder builder) {
        sdkAppId = builder.sdkAppId;
        roomId = builder.roomId;
        userId = builder.userId;
        userSig = builder.userSig;
        privateMapKey = builder.privateMapKey;
        // These calls go through the setters, which behave exactly like direct assignment here.
        setRole(builder.role);
        setAutoCamera(builder.autoCamera);
        setAutoMic(builder.autoMic);
        setResolution(builder.resolution);
        setFps(builder.fps);
        setBitrate(builder.bitrate);
        liveVideoEventListener = builder.liveVideoEventListener;
        setSubStreamListener(builder.subStreamListener);
        setVertical(builder.vertical);
    }

    public String getPrivateMapKey() {
        return privateMapKey;
    }

    public LiveVideoEventListener getLiveVideoEventListener() {
        return liveVideoEventListener;
    }

    public boolean isVertical() {
        return vertical;
    }

    public String getRole() {
        return role;
    }

    public LiveVideoParam setRole(String role) {
        this.role = role;
        return this;
    }

    public LiveVideoParam setVertical(boolean value) {
        vertical = value;
        return this;
    }

    public boolean isAutoCamera() {
        return autoCamera;
    }

    public LiveVideoParam setAutoCamera(boolean autoCamera) {
        this.autoCamera = autoCamera;
        return this;
    }

    public boolean isAutoMic() {
        return autoMic;
    }

    public LiveVideoParam setAutoMic(boolean autoMic) {
        this.autoMic = autoMic;
        return this;
    }

    public LiveVideoParam setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    // Maps the resolution string to a TRTC SDK resolution value
    public int getTrtcResolution() {
        // Any string not listed, including the default "640x360", maps to 62. A null resolution
        // makes the switch throw NullPointerException; a Builder without resolution() keeps the
        // default.
        int selectResolution = 62;
        // Switching on a String compares with equals, so "1280x720" becomes 112, while an unlisted
        // "1920x1080" falls through and stays 62.
        switch (resolution) {
            case "320x240":
                selectResolution = 56;
                break;
            case "960x540":
                selectResolution = 110;
                break;
            case "1280x720":
               selectResolution = 112;
               break;
        }
        return selectResolution;
    }

    public int getFps() {
        return fps;
    }

    public LiveVideoParam setFps(int fps) {
        this.fps = fps;
        return this;
    }


    public int getBitrate() {
        return bitrate;
    }

    /**
     * Returns void, so unlike setFps it cannot be chained.
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public LiveVideoManager.OnSubStreamListener getSubStreamListener() {
        return subStreamListener;
    }

    public void setSubStreamListener(LiveVideoManager.OnSubStreamListener subStreamListener) {
        this.subStreamListener = subStreamListener;
    }

    @Override
    public String toString() {
        // privateMapKey, userSig, the auto flags and the listeners are left out of this text.
        return "LiveVideoParam{" +
                "sdkAppId=" + sdkAppId +
                ", roomId=" + roomId +
                ", userId='" + userId + '\'' +
                ", role='" + role + '\'' +
                ", resolution='" + resolution + '\'' +
                ", fps=" + fps +
                ", bitrate=" + bitrate +
                ", vertical=" + vertical +
                '}';
    }

    /**
     * Builder's only default is the resolution, and build() does no validation.
     */
    public static final class Builder {
        /**
         * Every setter below overwrites its field, so when a value is set twice the last call
         * wins.
         */
        private int sdkAppId;
        private int roomId;
        private String privateMapKey;
        private String userId;
        private String userSig;
        private String role;
        private boolean autoCamera;
        private boolean autoMic;
        private String resolution = "640x360";
        private int fps;
        private int bitrate;
        private boolean vertical;
        private LiveVideoEventListener liveVideoEventListener;
        private LiveVideoManager.OnSubStreamListener subStreamListener;

        public Builder() {
        }

        public Builder sdkAppId(int val) {
            sdkAppId = val;
            return this;
        }

        public Builder roomId(int val) {
            roomId = val;
            return this;
        }

        public Builder userId(String val) {
            userId = val;
            return this;
        }

        public Builder userSig(String val) {
            userSig = val;
            return this;
        }

        public Builder privateMapKey(String val) {
            privateMapKey = val;
            return this;
        }

        public Builder role(String val) {
            role = val;
            return this;
        }

        public Builder autoCamera(boolean val) {
            autoCamera = val;
            return this;
        }

        public Builder autoMic(boolean val) {
            autoMic = val;
            return this;
        }

        public Builder resolution(String val) {
            resolution = val;
            return this;
        }

        public Builder fps(int val) {
            fps = val;
            return this;
        }

        public Builder bitrate(int val) {
            bitrate = val;
            return this;
        }

        public Builder liveVideoEventListener(LiveVideoEventListener val) {
            liveVideoEventListener = val;
            return this;
        }

        public Builder subStreamListener(LiveVideoManager.OnSubStreamListener val) {
            subStreamListener = val;
            return this;
        }

        public Builder vertical(boolean val) {
            vertical = val;
            return this;
        }

        /**
         * Each call returns a new instance, and the Builder can be reused; listener references are
         * shared between instances built from it.
         */
        public LiveVideoParam build() {
            return new LiveVideoParam(this);
        }
    }
}
