/*
 * Listeners are added with addObserver and removed with deleteObserver on the single instance that
 * getInstance returns. Each onCameraEnable or onMicEnable call on that instance is passed on, with
 * the same boolean, to every listener held at that moment, in the order they were added.
 */
package com.tencent.ticsaas.observer;

import java.util.LinkedList;

/**
 * Process-wide hub. One onCameraEnable or onMicEnable call is passed on to every registered
 * observer.
 */
public class OnVideoStatusObservable implements OnVideoStatusChangedListener {
    private static OnVideoStatusObservable instance;
    private LinkedList<OnVideoStatusChangedListener> listObservers = new LinkedList<>();

    /**
     * Created on first use; the second null check, made inside the class lock, stops two first
     * callers from each making an instance.
     */
    public static OnVideoStatusObservable getInstance() {
        if (instance == null) {
            synchronized (OnVideoStatusObservable.class) {
                if (instance == null) {
                    instance = new OnVideoStatusObservable();
                }
            }
        }
        return instance;
    }

    /**
     * A listener that is already registered (by equals) is not added twice.
     */
    public void addObserver(OnVideoStatusChangedListener listener) {
        if (listObservers.contains(listener)) {
            return;
        }
        listObservers.add(listener);
    }

    public void deleteObserver(OnVideoStatusChangedListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        listObservers.remove(listener);
    }

    @Override
    public void onCameraEnable(boolean enable) {
        // Loops over a copy, so observers can register or unregister from inside the callback.
        for (OnVideoStatusChangedListener listener : new LinkedList<>(listObservers)) {
            listener.onCameraEnable(enable);
        }
    }

    @Override
    public void onMicEnable(boolean enable) {
        for (OnVideoStatusChangedListener listener : new LinkedList<>(listObservers)) {
            listener.onMicEnable(enable);
        }
    }
}
