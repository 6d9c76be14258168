/*
 * Single shared fan-out point: it is itself a ChatMessageListener, and each message it receives is
 * handed to every observer in the order they were added.
 */
package com.tencent.ticsaas.observer;

import java.util.LinkedList;

/**
 * Process-wide hub. One onTextMessageReceived or onSystemMessageReceived call is passed on to
 * every registered observer.
 */
public class ChatMessageObservable implements ChatMessageListener {
    private static ChatMessageObservable instance;
    private LinkedList<ChatMessageListener> listObservers = new LinkedList<>();

    /**
     * Double-checked creation inside a lock on the class; the first caller creates the single
     * instance.
     */
    public static ChatMessageObservable getInstance() {
        if (instance == null) {
            synchronized (ChatMessageObservable.class) {
                if (instance == null) {
                    instance = new ChatMessageObservable();
                }
            }
        }
        return instance;
    }

    /**
     * A listener that is already registered (by equals) is not added twice.
     */
    public void addObserver(ChatMessageListener listener) {
        // contains uses equals, so an object equal to a registered one is skipped; registration
        // order is kept.
        if (listObservers.contains(listener)) {
            return;
        }
        listObservers.add(listener);
    }

    /**
     * Removes the first equal entry; removing a listener that was never registered does nothing.
     */
    public void deleteObserver(ChatMessageListener listener) {
        listObservers.remove(listener);
    }

    @Override
    public void onTextMessageReceived(String fromUserId, String text) {
        // Loops over a copy, so observers can register or unregister from inside the callback.
        for (ChatMessageListener listener : new LinkedList<>(listObservers)) {
            listener.onTextMessageReceived(fromUserId, text);
        }
    }

    @Override
    public void onSystemMessageReceived(String userId, String text) {
        for (ChatMessageListener listener : new LinkedList<>(listObservers)) {
            listener.onSystemMessageReceived(userId, text);
        }
    }
}
