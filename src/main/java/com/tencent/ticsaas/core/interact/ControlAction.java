/*
 * Base for messages of type "control". Constructors stamp the current time and type control, and
 * the two-argument form defaults the role to teacher. Serializing adds a data object holding only
 * the action, which subclasses fetch and extend, and decoding reads the action back from it.
 */
package com.tencent.ticsaas.core.interact;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制消息处理类
 */

public class ControlAction extends BaseAction {
    /**
     * Sets nothing; for instances filled by initFromJsonObject.
     */
    public ControlAction() {
    }

    public ControlAction(String userId, String action) {
        super(userId, System.currentTimeMillis(),
                Action.ACTION_CTRL_TYPE_CONTROL, Action.ROLE_TEACHER, action);
    }

    public ControlAction(String userId, String role, String action) {
        super(userId, System.currentTimeMillis(),
                Action.ACTION_CTRL_TYPE_CONTROL, role, action);
    }

    @Override
    public byte[] build() {
        return super.build();
    }

    @Override
    public JSONObject buildJsonObject() throws JSONException {
        JSONObject jsonObject = super.buildJsonObject();
        JSONObject dataObject = new JSONObject();
        dataObject.put(ACTION_KEY_ACTION, action);
        jsonObject.put(ACTION_KEY_DATA, dataObject);
        Log.i(TAG, "buildJsonObject: " + jsonObject.toString());
        return jsonObject;
    }

    @Override
    public void initFromJsonObject(JSONObject jsonObject) throws JSONException {
        super.initFromJsonObject(jsonObject);
        JSONObject dataObject = jsonObject.getJSONObject(ACTION_KEY_DATA);
        // A missing data object or action key throws JSONException.
        action = dataObject.getString(ACTION_KEY_ACTION);
    }
}
