package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMConversation, an in-process message service: a conversation (type
 * and peer: group id or user id) seen from one session.
 */
public class TIMConversation {

    private final TIMManager session;
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMManager session, TIMConversationType type, String peer) {
        this.session = session;
        this.type = type;
        this.peer = peer;
    }

    /**
     * Sends as the session's user and answers the sent message (sender, conversation and
     * timestamp set). See TIMManager for who receives it and the error codes.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        session.sendMessage(type, peer, msg, callback);
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }
}
