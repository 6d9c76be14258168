package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMTextElem, an in-process message service: a text element.
 */
public class TIMTextElem extends TIMElem {

    private String text = "";

    public TIMTextElem() {
        super(TIMElemType.Text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
