package com.tencent.ticsaas.core.member.protocol;

public class QuitRequest extends BaseMemberRequest {

    public QuitRequest(String token, String userId, long classId) {
        super(token, userId, classId);
        urlSplice("member", "quit");
    }

    @Override
    public String buildJsonString() {
        // The quit body carries just class_id from the base request.
        super.buildJsonString();
        return jsonObject.toString();
    }

}
