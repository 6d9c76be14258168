/*
 * Declares the asynchronous calls for submitting a question's selected answers and fetching
 * question or check-in details, each reporting through a Callback.
 */
package com.tencent.ticsaas.core.question;

import com.tencent.ticsaas.common.callback.Callback;

public interface QuestionInterface {

    void answer(long classId, String questionId, String[] replySels, Callback callback);

    void infoQuestion(long classId, String questionId, String replyId, Callback callback);

    void infoCheckIn(long classId, String checkId, Callback callback);
}
