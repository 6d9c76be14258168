/*
 * Builds the user list query, whose body holds only index.
 */
package com.tencent.ticsaas.core.user.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryUserListRequest extends BaseRequest {
    /**
     * Starts at 0 and is sent as 0 until setIndex changes it.
     */
    private int index;

    public QueryUserListRequest(String userId, String token) {
        super(userId, token);
        urlSplice("user", "query", "list");
    }

    @Override
    public String buildJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("index", index);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        Logger.i(TAG, "buildJsonString: " + jsonObject);
        return jsonObject.toString();
    }

    public QueryUserListRequest setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * Replaces the token given to the constructor. Like setIndex, it returns this for chaining,
     * and both must run before buildJsonString, which reads the fields when it is called.
     */
    public QueryUserListRequest setToken(String token) {
        this.token = token;
        return this;
    }
}
