/*
 * Builds the request that adds an administrator account. The caller's user id and token come
 * through the constructor, and the new admin's details come through chained setters that each
 * return this. buildJsonString then wraps the details in a nested "admin" object beside the
 * caller's sdkappid, user_id and token. Setters may be called in any order, but only before
 * buildJsonString, which reads the fields when it is called.
 */
package com.tencent.ticsaas.core.user.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAdminRequest extends BaseRequest {
    private String adminUserId;     //管理员用户账号
    private String password;        //管理员账号密码
    private String nickName;        //管理员昵称
    private String avatarUrl;       //头像存储url
    private String phoneNo;         //电话号码
    private String eMail;           //邮箱号

    /**
     * setToken can replace the token later.
     */
    public AddAdminRequest(String userId, String token) {
        super(userId, token);
        urlSplice("user", "addadmin");
    }

    @Override
    public String buildJsonString() {
        // A new local object that hides the inherited jsonObject, so each call starts empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdkappid", sdkAppId);
            jsonObject.put("user_id", userId);
            jsonObject.put("token", token);

            // Setters never called leave their fields null, and Android's put drops null values,
            // so those keys are absent from admin rather than sent as null.
            JSONObject admin = new JSONObject();
            admin.put("user_id", adminUserId);
            admin.put("password", password);
            admin.put("nickname", nickName);
            admin.put("avatar", avatarUrl);
            admin.put("phone_no", phoneNo);
            admin.put("e_mail", eMail);
            jsonObject.put("admin", admin);

        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        // Only the admin id is logged.
        Logger.i(TAG, "buildJsonString: adminUserId=" + adminUserId);
        return jsonObject.toString();
    }

    public AddAdminRequest setAdminUserId(String adminUserId) {
        this.adminUserId = adminUserId;
        return this;
    }

    public AddAdminRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public AddAdminRequest setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public AddAdminRequest setAvatar(String avatar) {
        this.avatarUrl = avatar;
        return this;
    }

    public AddAdminRequest setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        return this;
    }

    public AddAdminRequest seteMail(String eMail) {
        this.eMail = eMail;
        return this;
    }

    public AddAdminRequest setToken(String token) {
        this.token = token;
        return this;
    }
}
