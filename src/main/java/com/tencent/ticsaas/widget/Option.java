/*
 * Holds the text of one choice, set at construction and read through its getter.
 */
package com.tencent.ticsaas.widget;

public class Option {
    String optionDesc;

    public Option(String optionDesc) {
        this.optionDesc = optionDesc;
    }

    public String getOptionDesc() {
        return optionDesc;
    }
}
