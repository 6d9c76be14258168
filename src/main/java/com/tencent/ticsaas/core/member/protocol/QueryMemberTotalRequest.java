/*
 * Requests the runtime member total for a class. Its JSON body holds only the class_id written by
 * the base class.
 */
package com.tencent.ticsaas.core.member.protocol;

public class QueryMemberTotalRequest extends BaseMemberRequest {

    public QueryMemberTotalRequest(String userId, String token, long classId) {
        super(userId, token, classId);
        urlSplice("member", "runtime", "total");
    }

    @Override
    public String buildJsonString() {
        super.buildJsonString();
        return jsonObject.toString();
    }

}
