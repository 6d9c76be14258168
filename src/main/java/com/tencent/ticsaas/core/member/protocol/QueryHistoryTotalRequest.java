/*
 * Requests the history member total for a class. The body carries only class_id, which the base
 * class's buildJsonString adds.
 */
package com.tencent.ticsaas.core.member.protocol;

public class QueryHistoryTotalRequest extends BaseMemberRequest {

    public QueryHistoryTotalRequest(String userId, String token, long classId) {
        super(userId, token, classId);
        urlSplice("member", "history", "total");
    }

    @Override
    public String buildJsonString() {
        super.buildJsonString();
        return jsonObject.toString();
    }

}
