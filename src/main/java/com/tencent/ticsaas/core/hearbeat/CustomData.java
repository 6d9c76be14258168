/*
 * Builds the CustomData object attached to the classing heartbeat entry. A Builder collects user,
 * class, token, video type and resolution; buildJsonObject writes them under the HeartbeatConfig
 * keys and adds permission and status arrays read from ClassSetting at the moment it is called, so
 * those reflect current class state rather than the time the object was built.
 */
package com.tencent.ticsaas.core.hearbeat;

import android.text.TextUtils;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.settings.ClassSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomData {
    private static final String TAG = "CustomData";
    String userId;
    long classId;
    String token;
    String classVideoType;
    String resolution;
    String permissions;
    String status;

    private CustomData(Builder builder){
        userId = builder.userId;
        classId = builder.classId;
        token = builder.token;
        classVideoType = builder.classVideoType;
        resolution = builder.resolution;
    }

    @Override
    public String toString() {
        return "CustomData{" +
                "userId='" + userId + '\'' +
                ", classId=" + classId +
                ", token='" + token + '\'' +
                ", classVideoType='" + classVideoType + '\'' +
                ", resolution='" + resolution + '\'' +
                '}';
    }

    public JSONObject buildJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(HeartbeatConfig.KEY_USER_ID, userId);
            jsonObject.put(HeartbeatConfig.KEY_CLASS_ID, classId);
            jsonObject.put(HeartbeatConfig.KEY_TOKEN, token);
            jsonObject.put(HeartbeatConfig.KEY_CLASS_VIDEO_TYPE, classVideoType);
            // JSONObject.put with a null value removes the key, so a null resolution is left out
            // of the object instead of written as null.
            jsonObject.put(HeartbeatConfig.KEY_RESOLUTION, resolution);
            jsonObject.put(HeartbeatConfig.KEY_PERMISSIONS, ClassSetting.getInstance().getPermissionArray());
            jsonObject.put(HeartbeatConfig.KEY_STATUS, ClassSetting.getInstance().getStatusArray());
        } catch (JSONException e) {
            Logger.e(TAG,"buildJsonString: ", e);
        }
        return jsonObject;
    }

    public static final class Builder {
        private String userId;
        private long classId;
        private String token;
        /**
         * This default is kept whenever the caller passes null or an empty string.
         */
        private String classVideoType = "trtc";
        private String resolution;

        public Builder() {
        }

        public Builder userId(String val) {
            userId = val;
            return this;
        }

        public Builder classId(long val) {
            classId = val;
            return this;
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder classVideoType(String val) {
            // Heartbeat passes "" when class info is missing, which therefore keeps the default.
            if(!TextUtils.isEmpty(val)){
                classVideoType = val;
            }
            return this;
        }

        public Builder resolution(String val) {
            resolution = val;
            return this;
        }

        public CustomData build() {
            return new CustomData(this);
        }
    }
}
