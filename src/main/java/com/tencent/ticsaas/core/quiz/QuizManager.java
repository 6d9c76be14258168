/*
 * Implements QuizInterface's quiz-result request for a class id and quiz count.
 */
package com.tencent.ticsaas.core.quiz;

import com.tencent.ticsaas.common.callback.Callback;

public class QuizManager implements QuizInterface {

    @Override
    public void getQuizResult(long classId, int quizCount, Callback<QuizResult> callback) {
    }
}
