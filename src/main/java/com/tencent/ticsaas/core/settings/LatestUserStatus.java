/*
 * Holds one user's latest device and classroom flags as integers, set once in the constructor and
 * never changed; ClassSetting.init reads them to set its starting state.
 */
package com.tencent.ticsaas.core.settings;

public class LatestUserStatus {
    private int camera;
    private int mic;
    private int speaker;
    private int silence;
    private int handUp;
    private int drawable;

    /**
     * In ClassSetting.init, camera and mic count as on for -1 or 1, while silence and drawable
     * count only when they equal 1; speaker and handUp are not read there.
     */
    public LatestUserStatus(int camera, int mic, int speaker, int silence, int handUp, int drawable) {
        this.camera = camera;
        this.mic = mic;
        this.speaker = speaker;
        this.silence = silence;
        this.handUp = handUp;
        this.drawable = drawable;
    }

    public int getCamera() {
        return camera;
    }

    public int getMic() {
        return mic;
    }

    public int getSpeaker() {
        return speaker;
    }

    public int getSilence() {
        return silence;
    }

    public int getHandUp() {
        return handUp;
    }

    /**
     * Returns the raw int rather than a boolean, so callers compare it with 1.
     */
    public int isDrawable() {
        return drawable;
    }

    @Override
    public String toString() {
        return "LatestUserStatus{" +
                "camera=" + camera +
                ", mic=" + mic +
                ", speaker=" + speaker +
                ", silence=" + silence +
                ", handUp=" + handUp +
                ", drawable=" + drawable +
                '}';
    }
}
