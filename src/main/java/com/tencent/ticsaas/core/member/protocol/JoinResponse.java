/*
 * Parses the server reply to a join request. After the base class parses the string and sets code,
 * a zero code leads to reading the caller's role, then five history_* values into a
 * LatestUserStatus, then the member_permission_list array into a set of PermissionInfo. Parsing
 * stops at the first missing required field, and later fields keep their defaults.
 */
package com.tencent.ticsaas.core.member.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;
import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.core.settings.LatestUserStatus;
import com.tencent.ticsaas.util.Utils;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinResponse extends BaseResponse {

    private String role;
    private LatestUserStatus latestUserStatus;
    /**
     * Created eagerly so the getter returns an empty set rather than null when parsing stops early
     * or the array is absent.
     */
    private HashSet<PermissionInfo> permissionInfoList = new HashSet<>();

    @Override
    public void initFromJsonString(String jsonStr) {
        super.initFromJsonString(jsonStr);
        // Without a parsed jsonObject nothing is read, and role and latestUserStatus stay null.
        if (jsonObject == null) {
            return;
        }
        if (code != 0) {
            Logger.e(TAG, "initFromJsonString: get error code:" + code);
            return;
        }
        try {
            // getString throws JSONException when role is missing, which skips every later field,
            // including the history status.
            role = jsonObject.getString("role");
            Logger.i(TAG, "initFromJsonString: " + jsonObject.toString());

            // Each history field falls back to -1 when it is absent or not numeric. For example, a
            // reply without history_mic yields a mic value of -1 in LatestUserStatus.
            int historyCamera = jsonObject.optInt("history_camera", -1);
            int historyMic = jsonObject.optInt("history_mic", -1);
            int historySpeaker = jsonObject.optInt("history_speaker", -1);
            int historySilence = jsonObject.optInt("history_silence", -1);
            int historyHandUp = jsonObject.optInt("history_hand_up", -1);
            latestUserStatus = new LatestUserStatus(historyCamera, historyMic, historySpeaker, historySilence, historyHandUp, -1);

            JSONArray permissionInfos = jsonObject.optJSONArray("member_permission_list");
            // A missing array is logged and ends parsing, but role and latestUserStatus have
            // already been set by this point.
            if (permissionInfos == null) {
                Logger.e(TAG, "initFromJsonObject: not found 'objectId'. ");
                return;
            }
            int size = permissionInfos.length();
            for (int i = 0; i < size; i++) {
                JSONObject json = permissionInfos.getJSONObject(i);
                // Each entry needs user_id, camera and mic. A malformed entry throws and ends the
                // loop, and the entries added before it are kept.
                String userID = json.getString("user_id");
                int camera = json.getInt("camera");
                int mic = json.getInt("mic");
                PermissionInfo permissionInfo = new PermissionInfo(camera, mic, userID);
                permissionInfoList.add(permissionInfo);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public String getRole() {
        return role;
    }

    public LatestUserStatus getLatestUserStatus() {
        return latestUserStatus;
    }

    public HashSet<PermissionInfo> getPermissionInfoList() {
        return permissionInfoList;
    }

    @Override
    public String toString() {
        return "JoinResponse{" +
                "role='" + role + '\'' +
                ", permissionInfoList=" + Utils.setToString(permissionInfoList) +
                '}';
    }
}
