/*
 * Carries the closing of a check-in: a teacher-role control message whose data object holds the
 * hide_check_in action and the check-in ID under "check_id". The two-argument constructor is for
 * sending, and the no-argument one leaves fields empty for initFromJsonObject.
 */
package com.tencent.ticsaas.core.interact;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关闭签到消息处理类
 */

public class HideCheckInAction extends BaseAction {

    private String checkInId;

    public HideCheckInAction() {
    }

    public HideCheckInAction(String userId, String checkInId) {
        super(userId, System.currentTimeMillis(),
                ACTION_CTRL_TYPE_CONTROL, Action.ROLE_TEACHER, Action.ACTION_HIDE_CHECK_IN);
        this.checkInId = checkInId;
    }


    @Override
    public byte[] build() {
        return super.build();
    }

    @Override
    public JSONObject buildJsonObject() throws JSONException {
        JSONObject jsonObject = super.buildJsonObject();
        // A fresh data object is needed because BaseAction writes none.
        JSONObject dataObject = new JSONObject();
        dataObject.put(ACTION_KEY_ACTION, action);
        dataObject.put("check_id", checkInId);
        jsonObject.put(ACTION_KEY_DATA, dataObject);
        Log.i(TAG, "buildJsonObject: " + jsonObject.toString());
        return jsonObject;
    }

    @Override
    public void initFromJsonObject(JSONObject jsonObject) throws JSONException {
        super.initFromJsonObject(jsonObject);
        JSONObject dataObject = jsonObject.getJSONObject(ACTION_KEY_DATA);
        action = dataObject.getString(ACTION_KEY_ACTION);
        // Both action and check_id are required; a missing one throws JSONException.
        checkInId = dataObject.getString("check_id");
    }

    @Override
    public String toString() {
        return "HideCheckInAction{" +
                "checkInId='" + checkInId + '\'' +
                '}';
    }
}
