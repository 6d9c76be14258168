/*
 * Gathers the fields for registering a new user and turns them into a JSONObject with the same
 * keys BaseUserInfo reads back (user_id, role, nickname, avatar, phone_no, e_mail) plus password.
 * Unlike the request classes it has no URL, and it returns the object rather than its text, which
 * lets a caller nest it inside a larger body.
 */
package com.tencent.ticsaas.core.user;

import com.tencent.ticsaas.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserInfo {
    private static final String TAG = "RegisterUserInfo";
    private String userId;
    private String password;
    private String role;
    private String nickName;
    private String avatar;
    private String phoneNo;
    private String email;

    public RegisterUserInfo(String userId,
                            String password,
                            String role,
                            String nickName,
                            String avatar,
                            String phoneNo,
                            String email) {
        this.userId = userId;
        this.password = password;
        this.role = role;
        this.nickName = nickName;
        this.avatar = avatar;
        this.phoneNo = phoneNo;
        this.email = email;
    }

    public JSONObject buildJsonObject() {
        // A new object is made on each call. On Android, put with a null value drops the key, so
        // any field passed as null is simply absent from the result.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("password", password);
            jsonObject.put("role", role);
            jsonObject.put("nickname", nickName);
            jsonObject.put("avatar", avatar);
            jsonObject.put("phone_no", phoneNo);
            jsonObject.put("e_mail", email);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        // Only the user id is logged.
        Logger.i(TAG, "buildJsonString: userId=" + userId);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "RegisterUserInfo{" +
                "userId='" + userId + '\'' +
                ", password='" + password + '\'' +
                ", role='" + role + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
