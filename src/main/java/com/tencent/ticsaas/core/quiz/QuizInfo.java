/*
 * Compares a quiz's correct answer with the user's answer. Both are stored as bitmasks in which
 * bit i stands for option 'A'+i. setMyAnswer builds the user mask from Quiz statuses, checkAnswer
 * expands both masks into one Quiz per option, and isRight and isValid test the masks.
 */
package com.tencent.ticsaas.core.quiz;

import android.util.Log;

public class QuizInfo {

    private final String TAG = getClass().getSimpleName();

    private int quizNo; /* 选项个数 */
    private int answer; /* 正确答案，按位表示各选项（第 0 位为 A） */
    private int myAnswer = 0; /* 我的答案 */

    public QuizInfo(int quizNo, int answer) {
        this.quizNo = quizNo;
        this.answer = answer;
    }

    public QuizInfo(int quizNo, int answer, int myAnswer) {
        this.quizNo = quizNo;
        this.answer = answer;
        this.myAnswer = myAnswer;
    }

    public boolean isRight() {
        // Requires an exact mask match. With answer 5 (A and C), a myAnswer of 1 (A only) is not
        // right, and an answer of 0 is never right.
        return (0 != answer) && (answer == myAnswer);
    }

    public boolean isValid() {
        // True only with at least two options and a non-zero answer mask. For example, quizNo 1 is
        // always invalid.
        return ((quizNo < 2) ? false : ((0 != answer) ? true : false));
    }

    public Quiz[] checkAnswer() {
        Quiz[] quizs = new Quiz[quizNo];

        for (int i = 0; i < quizNo; i++) {
            char tag = (char) ('A' + i);
            // With quizNo 3, answer 3 (A and B) and myAnswer 5 (A and C), A gets status 2, B gets
            // status 4 and C gets status 3.
            int isChecked = (myAnswer >> i) & 0x01;
            int isRight = (answer >> i) & 0x01;
            int status;
            if (isChecked == 1) {
                status = (isRight == 1) ? Quiz.OPTION_STATUS_CHECKED_RIGHT : Quiz.OPTION_STATUS_CHECKED_WRONG;
            } else {
                status = (isRight == 1) ? Quiz.OPTION_STATUS_UNCHECKED_RIGHT : Quiz.OPTION_STATUS_UNCHECKED;
            }

            Quiz quiz = new Quiz(tag, status);
            Log.i(TAG, "checkAnswer: " + quiz.toString());
            quizs[i] = quiz;
        }

        return quizs;
    }

    public void setMyAnswer(Quiz[] answers) {
        // An array shorter than quizNo leaves myAnswer unchanged.
        if (null == answers || answers.length < 1 || answers.length < quizNo) {
            Log.i(TAG, "setMyAnswer: invalid anwsers.");
            return;
        }

        myAnswer = 0;
        for (int i = 0; i < quizNo; i++) {
            int isChecked = answers[i].getStatus();
            // Each status is shifted to bit i and summed, so statuses 1, 0, 1 give 1 + 0 + 4 = 5.
            myAnswer += (isChecked << i);
        }

        Log.i(TAG, "setMyAnswer convert myAnswer: " + myAnswer);
    }
}
