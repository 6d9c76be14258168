/*
 * Holds a user profile read from a server JSON object, with three required keys and the rest
 * optional, and exposes it through getters only. initFromJson is the one writer. The fields are
 * package-private so UserInfo in the same package can set and print them directly.
 * QueryUserInfoResponse fills one from its nested user_info object.
 */
package com.tencent.ticsaas.core.user;

import android.util.Log;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUserInfo implements BaseInfo {
    private final String TAG = BaseUserInfo.class.getSimpleName();

    /**
     * Package-private rather than private so the UserInfo subclass constructor can assign userId
     * and its toString can read these fields.
     */
    String userId;
    String nickName;
    String gender;

    String avatarUrl;
    String role;
    String phone;
    String eMail;

    long registTime;
    long updateTime;

    @Override
    public void initFromJson(JSONObject jsonObj) {
        // A null object leaves every field as it was and only logs.
        if (jsonObj == null) {
            Logger.e(TAG, "initFromJson: invalid jsonObject: " + jsonObj);
            return;
        }
        try {
            // Only the user id is logged: the object can hold the password, user signature and
            // token.
            Log.i(TAG, "initFromJson: " + jsonObj.optString("user_id"));
            // getString throws JSONException on a missing key, and these three run first. So if
            // role is absent, nickName is set but role, avatarUrl and every optional field below
            // keep their previous values (null or 0 on a new object).
            nickName = jsonObj.getString("nickname");
            role = jsonObj.getString("role");
            avatarUrl = jsonObj.getString("avatar");

            // optString gives an empty string and optLong gives 0 for absent keys, so these lines
            // never abort the parse.
            userId = jsonObj.optString("user_id");
            gender = jsonObj.optString("gender");
            phone = jsonObj.optString("phone_no");
            eMail = jsonObj.optString("e_mail");

            registTime = jsonObj.optLong("regist_time");
            updateTime = jsonObj.optLong("update_time");
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJonString: ", e);
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getRole() {
        return role;
    }

    public String getPhone() {
        return phone;
    }

    public String geteMail() {
        return eMail;
    }

    public long getRegistTime() {
        return registTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "BaseUserInfo{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gender='" + gender + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", role='" + role + '\'' +
                ", phone='" + phone + '\'' +
                ", eMail='" + eMail + '\'' +
                ", registTime=" + registTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
