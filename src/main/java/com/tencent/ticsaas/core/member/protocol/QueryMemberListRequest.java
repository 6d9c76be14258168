/*
 * Builds the body for a page of the runtime member list: class_id from the base class plus the
 * "index" set through setIndex.
 */
package com.tencent.ticsaas.core.member.protocol;

import com.tencent.ticsaas.common.log.Logger;

import org.json.JSONException;

public class QueryMemberListRequest extends BaseMemberRequest {

    private int index;

    public QueryMemberListRequest(String userId, String token, long classId) {
        super(userId, token, classId);
        urlSplice("member", "runtime", "list");
    }

    public QueryMemberListRequest setIndex(int index) {
        this.index = index;
        return this;
    }

    @Override
    public String buildJsonString() {
        super.buildJsonString();
        try {
            // If setIndex was never called, index is sent as 0.
            jsonObject.put("index", index);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }

}
