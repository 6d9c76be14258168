package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's TIMMessage, an in-process message service. Sender, conversation and
 * timestamp (seconds) are set when the message is sent; before that they are null / 0.
 */
public class TIMMessage {

    private final List<TIMElem> elements = new ArrayList<>();
    private TIMMessageOfflinePushSettings offlinePushSettings;
    private String sender;
    private TIMConversation conversation;
    private long timestamp;

    public void addElement(TIMElem elem) {
        elements.add(elem);
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    /**
     * Null unless set by the sender.
     */
    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    public String getSender() {
        return sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public long timestamp() {
        return timestamp;
    }

    void onSent(String sender, TIMConversation conversation, long timestamp) {
        this.sender = sender;
        this.conversation = conversation;
        this.timestamp = timestamp;
    }

    /**
     * The receiver's copy: same sender, elements, push settings and time, seen in the receiver's
     * conversation.
     */
    TIMMessage copyFor(TIMConversation receiverConversation) {
        TIMMessage copy = new TIMMessage();
        // The copy holds the same element objects the sender added. The IM SDK instead gives the
        // receiver newly parsed elements.
        copy.elements.addAll(elements);
        copy.offlinePushSettings = offlinePushSettings;
        copy.onSent(sender, receiverConversation, timestamp);
        return copy;
    }
}
