package com.tencent.ticsaas.core.user.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryUserInfoRequest extends BaseRequest {
    String queryUserId;

    /**
     * userId and token identify the caller. queryUserId is the user being looked up and is the only
     * body field, sent as "user_id".
     */
    public QueryUserInfoRequest(String userId, String token, String queryUserId) {
        super(userId, token);
        this.queryUserId = queryUserId;
        urlSplice("user", "info");
    }

    @Override
    public String buildJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", queryUserId);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        Logger.i(TAG, "buildJsonString: " + jsonObject);
        return jsonObject.toString();
    }
}
