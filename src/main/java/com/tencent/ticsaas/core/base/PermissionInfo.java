/*
 * Holds one user's camera and mic values and compares two snapshots of the same user. Equality and
 * hash use only userId, so two snapshots of one user are equal whatever their device values.
 * isCameraChanged and isMicChanged therefore report a change only between snapshots of the same
 * user.
 */
package com.tencent.ticsaas.core.base;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionInfo {
    int camera;
    int mic;
    String userId;

    public PermissionInfo(int camera, int mic, String userId) {
        this.camera = camera;
        this.mic = mic;
        this.userId = userId;
    }

    public int getCamera() {
        return camera;
    }

    public int getMic() {
        return mic;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isCameraChanged(PermissionInfo info) {
        // Different users never count as a change: A with camera 1 against A with camera 0 gives
        // true, while against B it gives false.
        if (!equals(info)) {
            return false;
        }

        return camera != info.getCamera();
    }

    public boolean isMicChanged(PermissionInfo info) {
        if (!equals(info)) {
            return false;
        }

        return mic != info.getMic();
    }

    @Override
    public int hashCode() {
        // Hashes only userId, matching equals, so a set or map keeps at most one entry per user.
        return Objects.hash(userId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PermissionInfo)) {
            return false;
        }

        PermissionInfo info = (PermissionInfo) obj;
        return userId.equals(info.userId);
    }


    public JSONObject buildJsonObject() throws JSONException {
        // A new object is built on every call, so callers may add keys to it without affecting
        // later calls.
        JSONObject object = new JSONObject();
        object.put("camera", camera);
        object.put("mic", mic);
        object.put("user_id", userId);
        return object;
    }

    @Override
    public String toString() {
        return "PermissionInfo{" +
                "camera=" + camera +
                ", mic=" + mic +
                ", userId='" + userId + '\'' +
                '}';
    }
}
