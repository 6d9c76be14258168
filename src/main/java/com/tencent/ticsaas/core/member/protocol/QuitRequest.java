/*
 * Builds the request to leave a class, with a body that contains only class_id from the base
 * class.
 */
package com.tencent.ticsaas.core.member.protocol;

public class QuitRequest extends BaseMemberRequest {

    public QuitRequest(String userId, String token, long classId) {
        super(userId, token, classId);
        urlSplice("member", "quit");
    }

    @Override
    public String buildJsonString() {
        super.buildJsonString();
        return jsonObject.toString();
    }

}
