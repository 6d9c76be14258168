/*
 * Parses the visitor-account reply into a company id, a user id and a token kept as the password;
 * the code is reported remotely before any check, then the fields are read only when the JSON
 * exists and the code is 0.
 */
package com.tencent.ticsaas.core.user.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;

import org.json.JSONException;

/**
 * 游客账户应答：机构ID、用户ID和用户口令（登录密码）
 */
public class GetVisitorResponse extends BaseResponse {

    private int companyId;
    private String userId;
    private String password;

    @Override
    public void initFromJsonString(String jsonString) {
        super.initFromJsonString(jsonString);
        // The raw response carries the user token, so only the result code is reported
        Logger.report(TAG, "initFromJsonString: code=" + code);
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: jsonObject is null");
            return;
        }
        if (code != 0) {
            Logger.e(TAG, "initFromJsonString: get error code:" + code);
            return;
        }
        try {
            companyId = jsonObject.getInt("company_id");
            userId = jsonObject.getString("user_id");
            // Read in order in one try, so a missing "user_token" leaves companyId and userId set
            // and password null.
            password = jsonObject.getString("user_token");
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * @return user_token，用作登录密码
     */
    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // The password is left out of this text, so logging the response does not print the token.
        return "GetVisitorResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", companyId=" + companyId +
                ", userId='" + userId + '\'' +
                '}';
    }
}
