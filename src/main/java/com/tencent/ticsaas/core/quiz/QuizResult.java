/*
 * Result type carried to the callback of QuizInterface.getQuizResult; it declares no fields or
 * methods.
 */
package com.tencent.ticsaas.core.quiz;

public class QuizResult {
}
