package com.tencent.imsdk;

import java.util.List;

/**
 * Stand-in for the IM SDK's TIMMessageListener, an in-process message service: receives the
 * messages sent to its session's user, on the main thread.
 */
public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
