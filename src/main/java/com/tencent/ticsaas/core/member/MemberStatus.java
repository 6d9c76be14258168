/*
 * Holds a member's device and permission flags as ints. Each is read from JSON and exposed as a
 * boolean that is true only when the stored value is exactly 1. camera, mic and speaker are
 * required keys, while silence, hand_up and enable_draw default to 0.
 */
package com.tencent.ticsaas.core.member;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberStatus implements BaseInfo {
    public final String TAG = getClass().getSimpleName();

    private int camera;
    private int mic;
    private int speaker;
    /**
     * Filled from the "silence" key in JSON.
     */
    private int banned;
    private int handsup;
    /**
     * Has no setter and is not set by the constructor, so only initFromJson changes it.
     */
    private int enableDraw;


    /**
     * Leaves enableDraw at 0, so isDrawEnable returns false until initFromJson runs.
     */
    public MemberStatus(int camera, int mic, int speaker, int banned, int handsup) {
        this.camera = camera;
        this.mic = mic;
        this.speaker = speaker;
        this.banned = banned;
        this.handsup = handsup;
    }

    public MemberStatus() {
    }


    public void setCamera(int camera) {
        this.camera = camera;
    }

    public void setMic(int mic) {
        this.mic = mic;
    }

    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }

    public void setBanned(int banned) {
        this.banned = banned;
    }

    public void setHandsup(int handsup) {
        this.handsup = handsup;
    }

    @Override
    public void initFromJson(JSONObject data) {
        if (data == null) {
            Logger.e(TAG, "initFromJson: jsonObject is null");
            return;
        }
        try {
            // A missing required key stops the parse before the optional ones are read. For
            // example, a missing "mic" leaves mic, speaker, banned, handsup and enableDraw at
            // their previous values.
            this.camera = data.getInt("camera");
            this.mic = data.getInt("mic");
            this.speaker = data.getInt("speaker");
            // Missing optional keys become 0, which reads as false.
            this.banned = data.optInt("silence", 0);
            this.handsup = data.optInt("hand_up", 0);
            this.enableDraw = data.optInt("enable_draw", 0);

        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public boolean isCameraEnable() {
        // Any value other than 1 means disabled. For example, 2 and -1 both return false.
        return camera == 1;
    }

    public boolean isMicEnable() {
        return mic == 1;
    }

    public boolean isDrawEnable(){
        return enableDraw == 1;
    }

    public boolean isSpeakerEnable() {
        return speaker == 1;
    }

    public boolean isBanned() {
        return banned == 1;
    }

    public boolean isHandsUp() {
        return handsup == 1;
    }

    @Override
    public String toString() {
        // Prints banned as "silence" and handsup as "hand_up", matching the JSON keys, and leaves
        // out enableDraw.
        return "MemberStatus{" +
                "camera=" + camera +
                ", mic=" + mic +
                ", speaker=" + speaker +
                ", silence=" + banned +
                ", hand_up=" + handsup +
                '}';
    }
}
