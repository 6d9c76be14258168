/*
 * Builds the JSON body for fetching a question's details on the question/info path. It adds
 * class_id, question_id and reply_id to the base member fields.
 */
package com.tencent.ticsaas.core.question.protocol;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.member.protocol.BaseMemberRequest;

import org.json.JSONException;

public class QuestionInfoRequest extends BaseMemberRequest {

    private long classId;
    private String questionId;

    public QuestionInfoRequest(String userId, String token, long classId, String questionId) {
        super(userId, token, classId);
        this.classId = classId;
        this.questionId = questionId;
        urlSplice("question", "info");
    }

    @Override
    public String buildJsonString() {
        super.buildJsonString();
        try {
            jsonObject.put("class_id", classId);
            jsonObject.put("question_id", questionId);
            // reply_id is the ClassroomManager config user id, read when the body is built, not
            // the userId handed to the constructor.
            jsonObject.put("reply_id", ClassroomManager.getInstance().getConfig().getUserId());
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }
}
