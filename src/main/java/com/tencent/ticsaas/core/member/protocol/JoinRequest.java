/*
 * Builds the body for joining a class: class_id from the base class, a fixed platform, the
 * password, and a nested "status" object holding the camera, mic and speaker values. The setters
 * chain and may be called in any order before buildJsonString.
 */
package com.tencent.ticsaas.core.member.protocol;

import com.tencent.ticsaas.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinRequest extends BaseMemberRequest {

    private String platform;
    /**
     * Sent in the JSON body and also printed by toString.
     */
    private String password;
    /**
     * Each of the three status ints stays 0 if its setter is not called, and is then sent as 0.
     */
    private int cameraStatus;
    private int micStatus;
    private int speakerStatus;

    public JoinRequest(String userId, String token, long classId) {
        super(userId, token, classId);
        urlSplice("member", "join");
    }

    public JoinRequest setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public JoinRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public JoinRequest setCameraStatus(int cameraStatus) {
        this.cameraStatus = cameraStatus;
        return this;
    }

    public JoinRequest setMicStatus(int micStatus) {
        this.micStatus = micStatus;
        return this;
    }


    public JoinRequest setSpeakerStatus(int speakerStatus) {
        this.speakerStatus = speakerStatus;
        return this;
    }

    @Override
    public String buildJsonString() {
        super.buildJsonString();
        try {
            // The platform is always sent as "Android", regardless of setPlatform
            jsonObject.put("platform", "Android");
            // A null password leaves the key out, since org.json put with a null value removes the
            // key.
            jsonObject.put("password", password);
            // The values are grouped under one "status" key. For example, camera 1, mic 0 and
            // speaker 1 give "status": {"camera":1,"mic":0,"speaker":1}.
            JSONObject statusJson = new JSONObject();
            statusJson.put("camera", cameraStatus);
            statusJson.put("mic", micStatus);
            statusJson.put("speaker", speakerStatus);
            jsonObject.put("status", statusJson);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        // Lists the stored fields, not the JSON body that is actually sent.
        return "JoinRequest{" +
                "platform='" + platform + '\'' +
                ", password='" + password + '\'' +
                ", cameraStatus=" + cameraStatus +
                ", micStatus=" + micStatus +
                ", speakerStatus=" + speakerStatus +
                '}';
    }
}
