/*
 * Request for the user total, addressed to the user/total path and carrying a token set by
 * chaining setToken.
 */
package com.tencent.ticsaas.core.user.protocol;

import com.tencent.ticsaas.core.base.BaseRequest;

public class QueryUserTotalRequest extends BaseRequest {
    public QueryUserTotalRequest(String appId, String secretKey) {
        super(appId, secretKey);
        urlSplice("user", "total");
    }

    public QueryUserTotalRequest setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public String buildJsonString() {
        // No JSON body is sent.
        return "";
    }
}
