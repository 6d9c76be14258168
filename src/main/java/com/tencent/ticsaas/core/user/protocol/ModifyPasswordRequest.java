/*
 * Builds the password change request. The change is verified either by the old password
 * (VERIFY_TYPE_PASSWD, 0) or by an SMS code (VERIFY_TYPE_SMS, 1). The constructor defaults to the
 * old-password way with code 0, and chained setters fill in the rest before buildJsonString writes
 * all four fields.
 */
package com.tencent.ticsaas.core.user.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordRequest extends BaseRequest {
    public static final int VERIFY_TYPE_PASSWD = 0;
    public static final int VERIFY_TYPE_SMS = 1;

    private int verifyType;     //用户修改密码的方式(0为原密码，1为手机短信)
    private int verifyCode;     //验证码，默认为0
    private String oldPassword; //用户的旧密码
    private String newPassword;  //用户的新密码

    public ModifyPasswordRequest(String userId) {
        super(userId);
        verifyType = VERIFY_TYPE_PASSWD;
        verifyCode = 0;
        // Starts non-null, so old_password is always present in the body. newPassword stays null,
        // and Android's put leaves its key out, until setNewPassword is called.
        oldPassword = "";
        urlSplice("user", "password", "modify");
    }

    @Override
    public String buildJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("verify_type", verifyType);
            jsonObject.put("new_password", newPassword);
            jsonObject.put("old_password", oldPassword);
            jsonObject.put("verify_code", verifyCode);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        // Only the verify type is logged, not either password.
        Logger.i(TAG, "buildJsonString: verify_type=" + verifyType);
        return jsonObject.toString();
    }

    /**
     * 验证修改密码的类型
     *
     * @param verifyType VERIFY_TYPE_PASSWD VERIFY_TYPE_SMS 之一
     */
    public ModifyPasswordRequest setVerifyType(int verifyType) {
        // Stored as given with no range check, so a value other than the two constants reaches the
        // body unchanged.
        this.verifyType = verifyType;
        return this;
    }

    /**
     * @param verifyCode 验证码
     */
    public ModifyPasswordRequest setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
        return this;
    }

    /**
     * @param oldPassword 用户的旧密码
     */
    public ModifyPasswordRequest setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
        return this;
    }

    /**
     * @param newPassword 用户的新密码
     */
    public ModifyPasswordRequest setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }
}
