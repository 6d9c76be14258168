/*
 * Targets rights at listed members by adding a "rights" array to the same data object that holds
 * ControlWithIdAction's objectId array. For example, action off for user u1 with right mic gives
 * "data":{"action":"off","objectId":["u1"],"rights":["mic"]}.
 */
package com.tencent.ticsaas.core.interact;

import android.util.Log;

import com.tencent.ticsaas.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生角色权限控制消息处理类
 */
public class ControlRightsAction extends ControlWithIdAction {

    private List<String> rights = new ArrayList<>();

    /**
     * Goes through ControlWithIdAction's no-argument constructor, which presets an empty sender
     * and the layout_control action; decoding overwrites both.
     */
    public ControlRightsAction() {
    }

    public ControlRightsAction(String userId, String action) {
        super(userId, action);
    }

    public ControlRightsAction(String userId, String role, String action) {
        super(userId, role, action);
    }

    public void addRights(String right) {
        rights.add(right);
    }

    @Override
    public JSONObject buildJsonObject() throws JSONException {
        JSONObject jsonObject = super.buildJsonObject();
        JSONObject dataObject = jsonObject.getJSONObject(Action.ACTION_KEY_DATA);
        dataObject.put(Action.ACTION_KEY_RIGHTS, new JSONArray(rights));
        jsonObject.put(Action.ACTION_KEY_DATA, dataObject);
        Log.i(TAG, "buildJsonObject: " + jsonObject);
        return jsonObject;
    }

    @Override
    public void initFromJsonObject(JSONObject jsonObject) throws JSONException {
        super.initFromJsonObject(jsonObject);
        JSONObject dataObject = jsonObject.getJSONObject(Action.ACTION_KEY_DATA);
        // Unlike objectId, which the parent skips with a log when absent, a missing "rights" key
        // throws JSONException.
        JSONArray rights = dataObject.getJSONArray("rights");
        int length = rights.length();
        // Appends, so decoding into a used instance merges with rights already held.
        for (int i = 0; i < length; i++) {
            String right = rights.getString(i);
            this.rights.add(right);
        }
    }

    public List<String> getRights() {
        return rights;
    }

    @Override
    public String toString() {
        return "ControlRightsAction{" +
                "action='" + action + '\'' +
                ", rights=" + Utils.listToString(rights) +
                ", objectIds=" + Utils.listToString(objectIds) +
                ", userId='" + userId + '\'' +
                ", time=" + time +
                ", type='" + type + '\'' +
                ", role='" + role + '\'' +
                ", seq=" + seq +
                '}';
    }
}
