/*
 * Declares a request for quiz results of a class, given a quiz count, returning a QuizResult
 * through the callback.
 */
package com.tencent.ticsaas.core.quiz;

import com.tencent.ticsaas.common.callback.Callback;

public interface QuizInterface {

    void getQuizResult(long classId, int quizCount, Callback<QuizResult> callback);

}
