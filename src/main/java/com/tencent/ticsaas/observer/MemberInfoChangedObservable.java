/*
 * Lazily created single relay for member changes: as a listener itself, it passes each member list
 * on to every registered listener, in the order they were added.
 */
package com.tencent.ticsaas.observer;

import com.tencent.ticsaas.core.member.MemberInfo;

import java.util.LinkedList;
import java.util.List;

public class MemberInfoChangedObservable implements MemberInfoChangedListener {
    private static MemberInfoChangedObservable instance;
    private LinkedList<MemberInfoChangedListener> listObservers = new LinkedList<>();

    public static MemberInfoChangedObservable getInstance() {
        if (instance == null) {
            synchronized (MemberInfoChangedObservable.class) {
                if (instance == null) {
                    instance = new MemberInfoChangedObservable();
                }
            }
        }
        return instance;
    }
    public void addObserver(MemberInfoChangedListener listener) {
        // Checked with equals, so adding the same listener twice keeps one entry.
        if (listObservers.contains(listener)) {
            return;
        }
        listObservers.add(listener);
    }

    public void deleteObserver(MemberInfoChangedListener listener) {
        listObservers.remove(listener);
    }

    @Override
    public void onMemberInfoChanged(List<MemberInfo> memberInfoList) {
        // A copy is iterated, so a listener can unregister itself from inside the callback without
        // affecting this round.
        for (MemberInfoChangedListener listener : new LinkedList<>(listObservers)) {
            listener.onMemberInfoChanged(memberInfoList);
        }
    }
}
