/*
 * Builds a member device request body: class_id from the base class, then device_type and
 * device_option taken from the chained setters.
 */
package com.tencent.ticsaas.core.member.protocol;

import com.tencent.ticsaas.common.log.Logger;

import org.json.JSONException;

public class DeviceRequest extends BaseMemberRequest {

    private String deviceType;
    private int deviceOption;

    public DeviceRequest(String userId, String token, long classId) {
        super(userId, token, classId);
        urlSplice("member", "device");
    }

    public DeviceRequest setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public DeviceRequest setDeviceOption(int deviceOption) {
        this.deviceOption = deviceOption;
        return this;
    }

    @Override
    public String buildJsonString() {
        super.buildJsonString();
        try {
            // With org.json, putting a null deviceType removes the key instead of storing null, so
            // an unset type leaves device_type out of the body. deviceOption is sent as 0 when it
            // was never set.
            jsonObject.put("device_type", deviceType);
            jsonObject.put("device_option", deviceOption);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }
}
