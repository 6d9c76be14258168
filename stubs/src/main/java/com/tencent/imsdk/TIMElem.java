package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMElem, an in-process message service: one element of a message.
 */
public class TIMElem {

    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}
