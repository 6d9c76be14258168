/*
 * Parses one entry of the reply's BusinessRsp array: business type and submodule from the entry
 * itself, and error code, message and optional duration from its nested Rsp object.
 */
package com.tencent.ticsaas.core.hearbeat;

import com.tencent.ticsaas.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessResponse {
    private static final String TAG = "Heartbeat";
    private String businessType;
    private String submodule;
    private int errorCode;
    private String errorMsg;
    private int durationTime;

    public void initFromJsonObject(JSONObject jsonObject) {
        // Fields are read in order and the first missing required key throws, so later fields keep
        // their defaults; a missing Rsp object leaves errorCode 0, which callers treat as success.
        try {
            businessType = jsonObject.getString(HeartbeatConfig.KEY_BUSINESS_TYPE);
            submodule = jsonObject.getString(HeartbeatConfig.KEY_SUBMODULE);
            JSONObject rsp = jsonObject.getJSONObject(HeartbeatConfig.KEY_RSP);
            errorCode = rsp.getInt(HeartbeatConfig.KEY_ERROR_CODE);
            errorMsg = rsp.getString(HeartbeatConfig.KEY_ERROR_MSG);
            // An absent duration_time gives 0.
            durationTime = rsp.optInt(HeartbeatConfig.KEY_DURATION_TIME);
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJonString: ", e);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getDurationTime() {
        return durationTime;
    }

    @Override
    public String toString() {
        return "BusinessResponse{" +
                "businessType='" + businessType + '\'' +
                ", submodule='" + submodule + '\'' +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", durationTime=" + durationTime +
                '}';
    }
}
