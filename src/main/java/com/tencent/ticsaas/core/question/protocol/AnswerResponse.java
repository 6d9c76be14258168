/*
 * Parses the server's reply to an answer submission into the question id, the time spent replying
 * and the list of correct options. The base class parses first and supplies jsonObject and code.
 * Every field stays at its default when the object is null or the code is non-zero.
 */
package com.tencent.ticsaas.core.question.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;
import com.tencent.ticsaas.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AnswerResponse extends BaseResponse {

    private String questionId;
    private int replyCostTime;
    private List<String> correctAnswers;

    {
        // The list is created at construction, so getCorrectAnswers never returns null, even when
        // parsing stops early.
        correctAnswers = new ArrayList<>();
    }

    @Override
    public void initFromJsonString(String jsonString) {
        super.initFromJsonString(jsonString);
        if (null == jsonObject) {
            return;
        }
        if (0 != code) {
            Logger.e(TAG, "initFromJsonString: got error:" + code);
            return;
        }

        try {
            // getString and getInt throw when a key is missing or mistyped. Parsing then jumps to
            // the catch, leaving correctAnswers empty.
            questionId = jsonObject.getString("question_id");
            replyCostTime = jsonObject.getInt("reply_cost_time");

            // optJSONArray returns null instead of throwing when correct_answer is absent. The
            // list stays empty, while questionId and replyCostTime are already set.
            JSONArray array = jsonObject.optJSONArray("correct_answer");
            if (null == array) {
                Logger.e(TAG, "initFromJson: not found correct_answer JSONArray");
                return;
            }
            int itemCount = array.length();
            for (int i = 0; i < itemCount; i++) {
                String answer = array.getString(i);
                correctAnswers.add(answer);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public String getQuestionId() {
        return questionId;
    }

    public int getReplyCostTime() {
        return replyCostTime;
    }

    /**
     * The field itself is returned, so changes a caller makes to the list change this response.
     */
    public List<String> getCorrectAnswers() {
        return correctAnswers;
    }

    @Override
    public String toString() {
        return "AnswerResponse{" +
                "questionId='" + questionId + '\'' +
                ", replyCostTime=" + replyCostTime +
                ", correctAnswers=" + Utils.listToString(correctAnswers) +
                '}';
    }
}
