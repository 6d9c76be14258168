/*
 * Parses the init reply into an sdkappid, a user id, a user token, a user signature and an env
 * string. It follows the same steps as the other responses: the base parse, an early return on a
 * missing object or a nonzero code, then field reads in a fixed order.
 */
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;

import org.json.JSONException;

/**
 * 初始化课堂响应
 **/

public class InitClassResponse extends BaseResponse {

    private int sdkAppId;

    private String userId;

    private String userToken;

    private String userSig;

    /**
     * env keeps "exp" only when parsing stops before the optString call. Once that call is
     * reached, optString returns an empty string for a missing key, which replaces this default.
     */
    private String env = "exp";

    @Override
    public void initFromJsonString(String jsonString) {
        super.initFromJsonString(jsonString);

        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: jsonObject is null");
            return;
        }

        if (code != 0) {
            Logger.e(TAG, "InitClassResponse: error happen:" + msg);
            return;
        }

        try {
            // The four get calls need their keys. A missing key stops parsing at that point, so
            // the later fields, including env, are not read.
            this.sdkAppId = jsonObject.getInt("sdkappid");
            this.userId = jsonObject.getString("user_id");
            this.userToken = jsonObject.getString("user_token");
            this.userSig = jsonObject.getString("user_sig");
            this.env = jsonObject.optString("env");

        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserSig() {
        return userSig;
    }

    @Override
    public String toString() {
        return "InitClassResponse{" +
                "sdkAppId=" + sdkAppId +
                ", userId='" + userId + '\'' +
                ", userToken='" + userToken + '\'' +
                ", userSig='" + userSig + '\'' +
                '}';
    }
}
