/*
 * Builds the profile change request from five optional fields set by chained setters. Each setter
 * returns this, so calls chain in any order. The user id and token go to the base constructor, and
 * the body holds role, nickname, avatar, phone_no and e_mail.
 */
package com.tencent.ticsaas.core.user.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyProfileRequest extends BaseRequest {
    private String role;        //用户角色
    private String nickName;        //用户昵称
    private String avatar;      //头像存储url
    private String phoneNo;     //用户电话号码
    private String eMail;       //用户邮箱号


    public ModifyProfileRequest(String userId, String token) {
        super(userId, token);
        urlSplice("user", "profile", "modify");
    }

    @Override
    public String buildJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's put drops a key whose value is null, so only the setters actually called
            // add keys; with setNickName alone, the body is just {"nickname": ...}.
            jsonObject.put("role", role);
            jsonObject.put("nickname", nickName);
            jsonObject.put("avatar", avatar);
            jsonObject.put("phone_no", phoneNo);
            jsonObject.put("e_mail", eMail);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        Logger.i(TAG, "buildJsonString: " + jsonObject);
        return jsonObject.toString();
    }

    public ModifyProfileRequest setRole(String role) {
        this.role = role;
        return this;
    }

    public ModifyProfileRequest setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public ModifyProfileRequest setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public ModifyProfileRequest setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        return this;
    }

    public ModifyProfileRequest seteMail(String eMail) {
        this.eMail = eMail;
        return this;
    }
}
