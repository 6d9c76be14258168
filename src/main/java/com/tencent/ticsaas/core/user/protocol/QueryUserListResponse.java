/*
 * Parses a paged user-list reply. After the base class reads the JSON and its result code, it
 * reads whether the listing is finished, the index to ask from next, and one UserInfo per entry of
 * the users array. Callers read these results through the getters. On a null body, a non-zero code
 * or a JSON error, the fields keep their defaults or whatever was read before the failure.
 */
package com.tencent.ticsaas.core.user.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;
import com.tencent.ticsaas.core.user.BaseUserInfo;
import com.tencent.ticsaas.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryUserListResponse extends BaseResponse {
    private boolean isFinish;
    private int nextIndex;
    /**
     * Filled in place by initFromJsonString; the getter returns this same list, not a copy.
     */
    private List<BaseUserInfo> userInfos = new ArrayList<>();

    @Override
    public void initFromJsonString(String jsonStr) {
        super.initFromJsonString(jsonStr);
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: jsonObject is null");
            return;
        }
        if (code != 0) {
            Logger.e(TAG, "initFromJsonString: get error code:" + code);
            return;
        }
        try {
            isFinish = jsonObject.getBoolean("finish");
            nextIndex = jsonObject.getInt("next_index");
            JSONArray users = jsonObject.getJSONArray("users");
            if (users == null) {
                Logger.e(TAG, "initFromJsonString: parse users json key error.");
                return;
            }
            int usersLen = users.length();
            // A malformed entry throws out of the loop, so users already added stay in the list
            // and later ones are dropped.
            for (int i = 0; i < usersLen; i++) {
                JSONObject userObject = users.getJSONObject(i);
                BaseUserInfo userInfo = new UserInfo();
                userInfo.initFromJson(userObject);
                userInfos.add(userInfo);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }


    public boolean isFinish() {
        return isFinish;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public List<BaseUserInfo> getUserInfos() {
        return userInfos;
    }

    @Override
    public String toString() {
        return "QueryUserListResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", isFinish=" + isFinish +
                ", nextIndex=" + nextIndex +
                ", userInfos=" + listToString(userInfos) +
                '}';
    }
}
