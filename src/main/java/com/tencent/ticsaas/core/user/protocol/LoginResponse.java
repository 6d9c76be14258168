/*
 * Parses the login reply into the sdkappid, token and user signature. The base class parses the
 * text and sets code and jsonObject. This class reads its three fields only when the object exists
 * and code is 0, so on any failure they stay 0 or null.
 */
package com.tencent.ticsaas.core.user.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;

import org.json.JSONException;

public class LoginResponse extends BaseResponse {
    // response
    private int sdkAppId;
    private String token;
    private String userSig;

    @Override
    public void initFromJsonString(String jsonString) {
        super.initFromJsonString(jsonString);
        // Reported before the checks below, so the code is reported even for a failed reply.
        Logger.report(TAG, "initFromJsonString: code=" + code);
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: jsonObject is null");
            return;
        }
        if (code != 0) {
            Logger.e(TAG, "initFromJsonString: get error code:"+code);
            return;
        }
        try {
            // getInt and getString throw on a missing key; if token is absent, sdkAppId is kept
            // but token and userSig stay null.
            sdkAppId = jsonObject.getInt("sdkappid");
            token = jsonObject.getString("token");
            userSig = jsonObject.getString("user_sig");
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }

    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public String getToken () {
        return token;
    }

    public String getUserSig () {
        return userSig;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "sdkAppId=" + sdkAppId +
                '}';
    }
}
