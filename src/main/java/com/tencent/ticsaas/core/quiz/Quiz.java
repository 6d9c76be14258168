/*
 * Pairs one option letter with a display status. The status is an int matching one of the
 * OPTION_STATUS constants below, such as those QuizInfo.checkAnswer assigns.
 */
package com.tencent.ticsaas.core.quiz;

public class Quiz {

    public static final int OPTION_STATUS_UNCHECKED = 0x00;     /* 选项未勾选 */
    /**
     * QuizInfo.checkAnswer never assigns this value. QuizInfo.setMyAnswer reads a status of 1 as a
     * set bit for that option.
     */
    public static final int OPTION_STATUS_CHECKED = 0x01;       /* 选项已勾选 */
    public static final int OPTION_STATUS_CHECKED_RIGHT = 0x02; /* 选项已勾选且答案正确 */
    public static final int OPTION_STATUS_CHECKED_WRONG = 0x03; /* 选项已勾选但答案错误 */
    public static final int OPTION_STATUS_UNCHECKED_RIGHT = 0x04; /* 选项未勾选但答案正确 */

    private char tag; /* A,B,C,D */
    private int status; /* 0: unchecked, 1: checked, 2: checked and right, 3: checked and wrong, 4: unchecked but right */

    public Quiz(char tag, int status) {
        this.tag = tag;
        this.status = status;
    }

    public char getTag() {
        return tag;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "Quiz{" +
                "tag=" + tag +
                ", status=" + status +
                '}';
    }
}
