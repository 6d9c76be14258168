/*
 * Empty response type for quiz results; everything it has comes from BaseResponse.
 */
package com.tencent.ticsaas.core.quiz.protocol;

import com.tencent.ticsaas.core.base.BaseResponse;

public class QuizResultResponse extends BaseResponse {
}
