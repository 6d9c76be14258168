/*
 * Control message aimed at specific members. The user IDs in objectIds go out as the data.objectId
 * string array and come back from it, and contains tells whether a given user is among them.
 * ControlRightsAction extends it and reads objectIds directly.
 */
package com.tencent.ticsaas.core.interact;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员权限控制消息打包处理类
 */
public class ControlWithIdAction extends ControlAction {
    /**
     * Package-private so the subclass can read it; order and duplicates are kept.
     */
    List<String> objectIds = new ArrayList<>();

    /**
     * Not an empty shell: it presets an empty sender, role teacher, the current time, a new
     * sequence and the layout_control action, which initFromJsonObject later overwrites.
     */
    public ControlWithIdAction() {
        super("", Action.ACTION_LAYOUT_CONTROL);
    }

    public ControlWithIdAction(String userId, String action) {
        super(userId, action);
    }

    public ControlWithIdAction(String userId, String role, String action) {
        super(userId, role, action);
    }

    /**
     * The parameter is a target member's ID, not the sender's userId field.
     */
    public void addObjectIds(String userId) {
        objectIds.add(userId);
    }

    @Override
    public JSONObject buildJsonObject() throws JSONException {
        JSONObject jsonObject = super.buildJsonObject();
        JSONObject dataObject = jsonObject.getJSONObject(Action.ACTION_KEY_DATA);
        dataObject.put(Action.ACTION_KEY_OBJECTID, new JSONArray(objectIds));
        jsonObject.put(Action.ACTION_KEY_DATA, dataObject);
        Log.i(TAG, "buildJsonObject: " + jsonObject);
        return jsonObject;
    }

    @Override
    public void initFromJsonObject(JSONObject jsonObject) throws JSONException {
        super.initFromJsonObject(jsonObject);
        JSONObject dataObject = jsonObject.getJSONObject(Action.ACTION_KEY_DATA);
        JSONArray jsonArray;
        jsonArray = dataObject.optJSONArray(Action.ACTION_KEY_OBJECTID);

        // A missing objectId is only logged. The header and action are already read, and objectIds
        // is left as it was.
        if(jsonArray == null){
            Logger.e(TAG,"initFromJsonObject: not found 'objectId'. ");
            return;
        }

        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            String objectId = jsonArray.getString(i);
            objectIds.add(objectId);
        }
    }

    public List<String> getObjectIds() {
        return objectIds;
    }

    /**
     * Linear scan with exact, case-sensitive matching; a null or empty ID is never reported as
     * present. With objectIds [u1, u2], contains("u2") is true and contains("") is false.
     */
    public boolean contains(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        boolean ret = false;
        for (int i = 0, size = objectIds.size(); i < size; i++) {
            if (userId.equals(objectIds.get(i))) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return "ControlWithIdAction{" +
                "action='" + action + '\'' +
                ", objectIds=" + Utils.listToString(objectIds) +
                ", userId='" + userId + '\'' +
                ", time=" + time +
                ", type='" + type + '\'' +
                ", role='" + role + '\'' +
                ", seq=" + seq +
                '}';
    }
}
