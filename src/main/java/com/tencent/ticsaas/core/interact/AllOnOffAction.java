/*
 * Builds and parses a control message that turns a set of rights on or off for the whole class,
 * adding a "rights" array to the inherited data object that carries the action. For example,
 * action off_all with rights mic and camera serializes as {..., "type":"control",
 * "data":{"action":"off_all","rights":["mic","camera"]}}.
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
 * 全体成员权限控制消息打包处理类
 */
public class AllOnOffAction extends ControlAction {

    /**
     * Filled by addRights before sending or by initFromJsonObject after receipt; duplicates are
     * kept and order is preserved.
     */
    private List<String> rights = new ArrayList<>();

    public AllOnOffAction() {
    }

    public AllOnOffAction(String userId, String action) {
        super(userId, Action.ROLE_TEACHER, action);
    }

    public AllOnOffAction(String userId, String role, String action) {
        super(userId, role, action);
    }

    public void addRights(String right) {
        rights.add(right);
    }

    /**
     * Returns the live list, so changes made by the caller show up in the next build.
     */
    public List<String> getRights() {
        return rights;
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
        // A missing "rights" key throws JSONException, after the parent has already filled the
        // common fields.
        JSONArray rights = dataObject.getJSONArray("rights");
        int length = rights.length();
        // Entries are appended, so decoding into an instance that already holds rights merges both
        // lists.
        for (int i = 0; i < length; i++) {
            String right = rights.getString(i);
            this.rights.add(right);
        }
    }

    @Override
    public String toString() {
        return "ControlRightsAction{" +
                "action='" + action + '\'' +
                ", rights=" + Utils.listToString(rights) +
                ", userId='" + userId + '\'' +
                ", time=" + time +
                ", type='" + type + '\'' +
                ", role='" + role + '\'' +
                ", seq=" + seq +
                '}';
    }
}
