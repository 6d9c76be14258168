/*
 * Builds a user registration request for the user/register path whose body is a JSON array with
 * one object per queued user, in the order they were added.
 */
package com.tencent.ticsaas.core.user.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;
import com.tencent.ticsaas.core.user.RegisterUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RegisterRequest extends BaseRequest {
    private List<RegisterUserInfo> userInfos;
    public RegisterRequest(String appId) {
        super(appId);
        urlSplice("user", "register");
        userInfos = new ArrayList<>();
    }

    public void addUserInfo(RegisterUserInfo registerUserInfo) {
        userInfos.add(registerUserInfo);
    }

    public void setUserInfos(List<RegisterUserInfo> userInfos) {
        // The old list is cleared before the reference is replaced, so a list passed in by an
        // earlier call is emptied; the new list is kept, not copied.
        this.userInfos.clear();
        this.userInfos = userInfos;
    }

    @Override
    public String buildJsonString() {
        JSONArray jsonArray = new JSONArray();
        for (RegisterUserInfo userInfo: userInfos) {
            jsonArray.put(userInfo.buildJsonObject());
        }
        Logger.i(TAG, "buildJsonString: " + jsonArray);
        return jsonArray.toString();
    }
}
