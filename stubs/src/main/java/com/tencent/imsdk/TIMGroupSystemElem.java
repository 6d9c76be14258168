package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMGroupSystemElem, an in-process message service: a group notice,
 * delivered in the System conversation. This service sends none, since no caller removes another
 * user from a group.
 */
public class TIMGroupSystemElem extends TIMElem {

    private final String groupId;
    private final TIMGroupSystemElemType subtype;

    TIMGroupSystemElem(String groupId, TIMGroupSystemElemType subtype) {
        super(TIMElemType.GroupSystem);
        this.groupId = groupId;
        this.subtype = subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }
}
