/*
 * Extends the profile in BaseUserInfo with login credentials: user signature, password, platform
 * and token. initFromJson runs the parent parse first and then reads these four required keys from
 * the same object. The setters let callers replace a credential, for example a fresh token, after
 * construction.
 */
package com.tencent.ticsaas.core.user;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseUserInfo implements BaseInfo {
    private final String TAG = UserInfo.class.getSimpleName();
    private String userSig;
    private String password;
    private String platform;
    private String token;

    public UserInfo() {
    }

    /**
     * Fills only the id and credentials; profile fields stay null until initFromJson runs.
     */
    public UserInfo(String userId, String userSig, String password) {
        this.userId = userId;
        this.userSig = userSig;
        this.password = password;
    }

    @Override
    public void initFromJson(JSONObject jsonObj) {
        super.initFromJson(jsonObj);
        // Checked again because the parent's early return on null ends only the parent call, not
        // this one.
        if (jsonObj == null) {
            Logger.e(TAG, "initFromJson: invalid jsonObject: " + jsonObj);
            return;
        }
        try {
            // Each getString throws on a missing key, so a reply without password leaves userSig
            // set but password, platform and token unchanged.
            userSig = jsonObj.getString("user_sig");
            password = jsonObj.getString("password");
            platform = jsonObj.getString("platform");
            token = jsonObj.getString("token");
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJonString: ", e);
        }
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "TAG='" + TAG + '\'' +
                ", userId='" + userId + '\'' +
                ", userSig='" + userSig + '\'' +
                ", password='" + password + '\'' +
                ", role='" + role + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", phone='" + phone + '\'' +
                ", platform='" + platform + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
