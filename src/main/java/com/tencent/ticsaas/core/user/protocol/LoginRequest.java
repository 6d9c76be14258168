/*
 * Builds the login request. The user id goes to the base constructor with no token, and the body
 * holds only the password and a fixed "Android" platform. UserManager signs the request with the
 * MD5 of this body.
 */
package com.tencent.ticsaas.core.user.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest {
    private String password;

    public LoginRequest(String userId, String password) {
        super(userId);
        this.password = password;
        urlSplice("user", "login");
    }

    @Override
    public String buildJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", password);
            jsonObject.put("platform", "Android");
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }
}
