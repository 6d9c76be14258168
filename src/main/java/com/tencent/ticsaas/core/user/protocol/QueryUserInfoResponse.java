/*
 * Parses the reply to a user info query. The base class parses the text and sets code, msg and
 * jsonObject. When the object exists and code is 0, the nested user_info object is passed to
 * BaseUserInfo.initFromJson.
 */
package com.tencent.ticsaas.core.user.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;
import com.tencent.ticsaas.core.user.BaseUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryUserInfoResponse extends BaseResponse {
    private BaseUserInfo baseUserInfo;

    public QueryUserInfoResponse() {
        // Created up front, so getBaseUserInfo and toString never see null; after a failed reply
        // it holds only default values.
        baseUserInfo = new BaseUserInfo();
    }

    @Override
    public void initFromJsonString(String jsonString) {
        super.initFromJsonString(jsonString);
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: jsonObject is null");
            return;
        }
        if (code != 0) {
            Logger.e(TAG, "initFromJsonString: get error code:"+code);
            return;
        }
        try {
            // getJSONObject throws when user_info is absent or not an object, leaving baseUserInfo
            // untouched.
            JSONObject userInfo = jsonObject.getJSONObject("user_info");
            baseUserInfo.initFromJson(userInfo);
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public BaseUserInfo getBaseUserInfo() {
        return baseUserInfo;
    }

    @Override
    public String toString() {
        return "QueryUserInfoResponse{" +
                "baseUserInfo=" + baseUserInfo.toString() +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
