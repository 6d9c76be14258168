package com.tencent.ticsaas.core.quiz.protocol;

import com.tencent.ticsaas.core.base.BaseRequest;

/**
 * Request for a quiz result, keyed by class ID and quiz ID.
 */
public class QuizResultRequst extends BaseRequest {
    private long classId;
    private int quizId;

    public QuizResultRequst(String userId) {
        super(userId);
    }

    @Override
    public String buildJsonString() {

        return null;
    }
}
