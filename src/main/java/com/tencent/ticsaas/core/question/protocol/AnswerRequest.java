/*
 * Builds the JSON body for submitting a reply to a question, aimed at the question/reply path. It
 * adds class_id, question_id, reply_id and the selected options as reply_select to the base member
 * fields.
 */
package com.tencent.ticsaas.core.question.protocol;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.member.protocol.BaseMemberRequest;

import org.json.JSONArray;
import org.json.JSONException;

public class AnswerRequest extends BaseMemberRequest {

    private long classId;
    private String questionId;
    private String[] answers;

    public AnswerRequest(String userId, String token, long classId, String questionId, String[] answers) {
        super(userId, token, classId);
        this.classId = classId;
        this.questionId = questionId;
        this.answers = answers;
        urlSplice("question", "reply");
    }

    @Override
    public String buildJsonString() {
        // The parent call runs first so its fields are already in jsonObject before these keys are
        // added. A JSONException is only logged, and the partly filled object is still returned.
        super.buildJsonString();
        try {
            jsonObject.put("class_id", classId);
            jsonObject.put("question_id", questionId);
            // reply_id comes from the ClassroomManager config when the body is built, not from the
            // userId given to the constructor.
            jsonObject.put("reply_id", ClassroomManager.getInstance().getConfig().getUserId());
            // The options keep their order, so {"A","C"} becomes ["A","C"].
            JSONArray array = new JSONArray(answers);
            jsonObject.put("reply_select", array);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }
}
