/*
 * Turns each question or check-in call into a request object and sends it through the inherited
 * handleRequest. On success, the raw response string goes to handleResponse together with a new
 * response object of the matching type and the caller's callback. On error, the code and message
 * are forwarded to the caller's callback through CallbackHandler.notifyError. Each request carries
 * the user id and token read from the inherited config at the moment the method is called.
 */
package com.tencent.ticsaas.core.question;

import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.callback.CallbackHandler;
import com.tencent.ticsaas.core.base.BaseManager;
import com.tencent.ticsaas.core.question.protocol.AnswerRequest;
import com.tencent.ticsaas.core.question.protocol.AnswerResponse;
import com.tencent.ticsaas.core.question.protocol.CheckInInfoRequest;
import com.tencent.ticsaas.core.question.protocol.CheckInInfoResponse;
import com.tencent.ticsaas.core.question.protocol.QuestionInfoRequest;
import com.tencent.ticsaas.core.question.protocol.QuestionInfoResponse;

public class QuestionManager extends BaseManager implements QuestionInterface {

    @Override
    public void answer(long classId, String questionId, String[] answers, final Callback callback) {
        // The module name "question" is passed both here and to handleResponse. The inner callback
        // is typed to String because the server reply arrives unparsed.
        handleRequest("question", new AnswerRequest(config.getUserId(), config.getToken(), classId, questionId, answers),
                new Callback<String>() {
                    @Override
                    public void onSuccess(String responseData) {
                        // A new AnswerResponse is built for every reply, so fields parsed from one
                        // reply never carry into the next.
                        handleResponse("question", responseData, new AnswerResponse(), callback);
                    }

                    @Override
                    public void onError(String module, int errorCode, String errorMessage) {
                        CallbackHandler.notifyError(callback, "document", errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void infoQuestion(long classId, String questionId, String replyId, final Callback callback) {
        // The request body's reply_id is set inside QuestionInfoRequest from the ClassroomManager
        // config user id.
        handleRequest("question", new QuestionInfoRequest(config.getUserId(), config.getToken(), classId, questionId),
                new Callback<String>() {
                    @Override
                    public void onSuccess(String responseData) {
                        handleResponse("question", responseData, new QuestionInfoResponse(), callback);
                    }

                    @Override
                    public void onError(String module, int errorCode, String errorMessage) {
                        CallbackHandler.notifyError(callback, "document", errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void infoCheckIn(long classId, String checkId, final Callback callback) {
        // Check-in calls use the "checkIn" module for both sending and parsing, while the other
        // two calls use "question".
        handleRequest("checkIn", new CheckInInfoRequest(config.getUserId(), config.getToken(), classId, checkId),
                new Callback<String>() {
                    @Override
                    public void onSuccess(String responseData) {
                        handleResponse("checkIn", responseData, new CheckInInfoResponse(), callback);
                    }

                    @Override
                    public void onError(String module, int errorCode, String errorMessage) {
                        CallbackHandler.notifyError(callback, "document", errorCode, errorMessage);
                    }
                });
    }
}
