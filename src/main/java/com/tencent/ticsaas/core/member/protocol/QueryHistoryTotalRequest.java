package com.tencent.ticsaas.core.member.protocol;

public class QueryHistoryTotalRequest extends BaseMemberRequest {

    public QueryHistoryTotalRequest(String token, String userId, long classId) {
        super(token, userId, classId);
        urlSplice("member", "history", "total");
    }

    @Override
    public String buildJsonString() {
        // The body holds class_id and no other member fields.
        super.buildJsonString();
        return jsonObject.toString();
    }

}
