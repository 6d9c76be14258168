/*
 * Builds the logout request, whose body is only the user's role. The role starts as "student", and
 * setRole or setToken can replace the role or the token before buildJsonString runs.
 */
package com.tencent.ticsaas.core.user.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutRequest extends BaseRequest {
    private String role;        //用户角色

    public LogoutRequest(String userId, String token) {
        super(userId, token);
        role = "student";
        urlSplice("user", "logout");
    }

    @Override
    public String buildJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("role", role);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        // Logs the whole body, which holds only the role.
        Logger.i(TAG, "buildJsonString: " + jsonObject);
        return jsonObject.toString();
    }

    public LogoutRequest setRole(String role) {
        this.role = role;
        return this;
    }

    public LogoutRequest setToken(String token) {
        this.token = token;
        return this;
    }
}
