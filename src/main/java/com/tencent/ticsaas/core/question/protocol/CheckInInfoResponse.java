/*
 * Parses the check-in reply, keeping only the "check_id" string once the base class reports code
 * 0.
 */
package com.tencent.ticsaas.core.question.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;

import org.json.JSONException;

/**
 * 签到信息应答：签到ID
 */
public class CheckInInfoResponse extends BaseResponse {

    private String checkInId;

    @Override
    public void initFromJsonString(String jsonString) {
        super.initFromJsonString(jsonString);
        // No log here for a missing object, unlike the error-code case below.
        if (null == jsonObject) {
            return;
        }
        if (0 != code) {
            Logger.e(TAG, "initFromJsonString: got error:" + code);
            return;
        }
        try {
            // getString throws when the key is missing, which leaves checkInId null.
            checkInId = jsonObject.getString("check_id");
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public String getCheckInId() {
        return checkInId;
    }

    @Override
    public String toString() {
        return "CheckInInfoResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", checkInId='" + checkInId + '\'' +
                '}';
    }
}
