/*
 * Sends a layout choice as an integer under data.value, next to the action, in a control message.
 * value starts at 0 and is set by setValue before sending or by initFromJsonObject on receipt. The
 * two-argument constructor sets role teacher explicitly.
 */
package com.tencent.ticsaas.core.interact;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LayoutControlAction extends ControlAction{

    /**
     * 0 is both the initial value and the decoding fallback, so a message without a value is read
     * the same as one carrying 0.
     */
    private int value = 0;
    @SuppressWarnings("unused")
    public LayoutControlAction() {
        super();
    }

    public LayoutControlAction(String userId, String action) {
        super(userId, ROLE_TEACHER, action);
    }

    public LayoutControlAction(String userId, String role, String action) {
        super(userId, role, action);
    }

    @Override
    public JSONObject buildJsonObject() throws JSONException {
        JSONObject jsonObject = super.buildJsonObject();
        JSONObject dataObject = jsonObject.getJSONObject(Action.ACTION_KEY_DATA);
        dataObject.put("value", value);
        jsonObject.put(Action.ACTION_KEY_DATA, dataObject);
        Log.i(TAG, "buildJsonObject: " + jsonObject);
        return jsonObject;
    }

    @Override
    public void initFromJsonObject(JSONObject jsonObject) throws JSONException {
        super.initFromJsonObject(jsonObject);
        JSONObject dataObject = jsonObject.getJSONObject(Action.ACTION_KEY_DATA);
        // optInt does not throw: a missing or non-numeric value becomes 0, while a missing data
        // object or action still throws in the parent.
        value = dataObject.optInt("value",0);
    }

    public void setValue(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }

    @Override
    public String toString() {
        return "ControlRightsAction{" +
                "action='" + action + '\'' +
                ", userId='" + userId + '\'' +
                ", value=" + value +
                ", time=" + time +
                ", type='" + type + '\'' +
                ", role='" + role + '\'' +
                ", seq=" + seq +
                '}';
    }
}
