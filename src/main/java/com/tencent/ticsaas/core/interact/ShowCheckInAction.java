/*
 * Starts a check-in: a teacher-role control message whose data object carries the show_check_in
 * action, the check-in ID, its name and a time limit under check_id, check_name and time_limit.
 * The four-argument constructor fills these for sending. The no-argument one is for instances
 * filled by initFromJsonObject and read through the getters.
 */
package com.tencent.ticsaas.core.interact;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到消息处理类
 */

public class ShowCheckInAction extends BaseAction {

    private String checkInId;
    private String checkName;
    /**
     * Sent and read as a JSON long, unchanged in either direction.
     */
    private long timeLimit;

    public ShowCheckInAction() {
    }


    public ShowCheckInAction(String userId, String checkInId, String checkName, long timeLimit) {
        super(userId, System.currentTimeMillis(),
                ACTION_CTRL_TYPE_CONTROL, Action.ROLE_TEACHER, Action.ACTION_SHOW_CHECK_IN);
        this.checkInId = checkInId;
        this.checkName = checkName;
        this.timeLimit = timeLimit;
    }

    public String getCheckInId() {
        return checkInId;
    }

    public String getCheckName() {
        return checkName;
    }

    public long getTimeLimit() {
        return timeLimit;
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
        dataObject.put("check_id", checkInId);
        dataObject.put("check_name", checkName);
        dataObject.put("time_limit", timeLimit);
        jsonObject.put(ACTION_KEY_DATA, dataObject);
        Log.i(TAG, "buildJsonObject: " + jsonObject.toString());
        return jsonObject;
    }

    @Override
    public void initFromJsonObject(JSONObject jsonObject) throws JSONException {
        super.initFromJsonObject(jsonObject);
        JSONObject dataObject = jsonObject.getJSONObject(ACTION_KEY_DATA);
        // All four data keys are required. getString and getLong throw JSONException when one is
        // missing, leaving header fields already set.
        action = dataObject.getString(ACTION_KEY_ACTION);
        checkInId = dataObject.getString("check_id");
        checkName = dataObject.getString("check_name");
        timeLimit = dataObject.getLong("time_limit");
    }

    @Override
    public String toString() {
        return "ShowCheckInAction{" +
                "checkInId='" + checkInId + '\'' +
                ", checkName='" + checkName + '\'' +
                ", timeLimit=" + timeLimit +
                '}';
    }
}
