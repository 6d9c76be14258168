/*
 * Carries per-member camera and mic permissions as a control message. Each PermissionInfo becomes
 * one object under data.objectId with user_id, camera and mic, and decoding rebuilds
 * PermissionInfo objects from those three keys. The set is the only store, and callers fill it
 * through getPermissionInfoList before build.
 */
package com.tencent.ticsaas.core.interact;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMemberPermissionAction extends ControlAction {
    /**
     * A HashSet removes entries only where PermissionInfo's equals and hashCode say they match.
     * Its iteration order, and so the array order, is unspecified.
     */
    private HashSet<PermissionInfo> permissionInfoList = new HashSet<>();

    public ChangeMemberPermissionAction() {
        // Sender ID is empty, role teacher and type control, with the current time and a new
        // sequence from ControlAction.
        super("", ACTION_CHANGE_MEMBER_PERMISSION);
    }

    @Override
    public JSONObject buildJsonObject() throws JSONException {
        JSONObject jsonObject = super.buildJsonObject();
        JSONObject dataObject = jsonObject.getJSONObject(ACTION_KEY_DATA);
        JSONArray jsonArray = new JSONArray();
        for (PermissionInfo info : permissionInfoList){
            jsonArray.put(info.buildJsonObject());
        }
        dataObject.put(ACTION_KEY_OBJECTID, jsonArray);
        jsonObject.put(ACTION_KEY_DATA, dataObject);
        return jsonObject;
    }

    @Override
    public void initFromJsonObject(JSONObject jsonObject) throws JSONException {
        super.initFromJsonObject(jsonObject);
        JSONObject dataObject = jsonObject.getJSONObject(ACTION_KEY_DATA);
        JSONArray jsonArray;
        jsonArray = dataObject.optJSONArray(ACTION_KEY_OBJECTID);

        // A missing objectId is logged, not thrown, so the header and action stay filled and the
        // set stays as it was.
        if(jsonArray == null){
            Logger.e(TAG,"initFromJsonObject: not found 'objectId'. ");
            return;
        }

        for(int i = 0; i < jsonArray.length(); i++){
            JSONObject object = jsonArray.getJSONObject(i);

            // Every element needs all three keys; getInt throws on a missing or non-numeric camera
            // or mic.
            String userId = object.getString("user_id");
            int camera = object.getInt("camera");
            int mic = object.getInt("mic");
            PermissionInfo info = new PermissionInfo(camera, mic, userId);
            permissionInfoList.add(info);
        }
    }

    public HashSet<PermissionInfo> getPermissionInfoList() {
        return permissionInfoList;
    }

    @Override
    public String toString() {
        return "ChangeMemberPermissionAction{" +
                "action='" + action + '\'' +
                ", objectIds=" + Utils.listToString(new ArrayList<>(permissionInfoList)) +
                ", userId='" + userId + '\'' +
                ", time=" + time +
                ", type='" + type + '\'' +
                ", role='" + role + '\'' +
                ", seq=" + seq +
                '}';
    }
}
