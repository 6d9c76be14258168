/*
 * Builds the body for fetching a page of the class's history members: class_id from the base class
 * plus an "index" value.
 */
package com.tencent.ticsaas.core.member.protocol;

import com.tencent.ticsaas.common.log.Logger;

import org.json.JSONException;

public class QueryHistoryMemberListRequest extends BaseMemberRequest {

    /**
     * Defaults to 0 when setIndex is never called, so the body then sends index 0.
     */
    private int index;

    public QueryHistoryMemberListRequest(String userId, String token, long classId) {
        super(userId, token, classId);
        urlSplice("member", "history", "list");
    }

    public QueryHistoryMemberListRequest setIndex(int index) {
        this.index = index;
        return this;
    }

    @Override
    public String buildJsonString() {
        super.buildJsonString();
        try {
            jsonObject.put("index", index);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }

}
