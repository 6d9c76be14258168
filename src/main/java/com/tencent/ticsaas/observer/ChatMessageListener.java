/*
 * Receiver of chat text and system lines, each with the user id it concerns.
 */
package com.tencent.ticsaas.observer;

/**
 * Called for every chat text and for every system line shown in the chat.
 */
public interface ChatMessageListener {
    void onTextMessageReceived(String fromUserId, String text);

    void onSystemMessageReceived(String userId, String text);
}
