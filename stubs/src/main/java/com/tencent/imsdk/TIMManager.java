package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM SDK's TIMManager, an in-process message service.
 * <p>
 * One message service is shared by the whole process. Each TIMManager is one session of it: the
 * user that session logged in, its message listeners and its user config. {@link #getInstance()}
 * is the session of the app's own user, and TIMGroupManager.getInstance() /
 * TIMFriendshipManager.getInstance() act for that same session.
 * <p>
 * The one extra entry: {@link #newSession()} opens another session in the same process, so that
 * a second user (e.g. the teacher driving a student's app in tests) can log in, join groups
 * through its {@link #getGroupManager()}, send through its {@link #getConversation} and receive
 * through its own message listeners.
 * <p>
 * Groups are sets of user ids. A group comes into being when it is created or first joined (the
 * class groups are made by the class backend, outside this process). A message to a group reaches
 * the message listeners of the other logged-in members, never the sender; a C2C message reaches
 * the logged-in sessions of its peer. Nothing is stored for users who are offline. Every callback
 * is posted to the main thread, so it arrives after the call returns.
 */
public class TIMManager {

    /** The calling session has no logged-in user (never logged in, logged out or forced off). */
    public static final int ERR_NOT_LOGGED_IN = 6014;
    /** The user is not a member of the group (or the group does not exist). */
    public static final int ERR_NOT_GROUP_MEMBER = 10007;
    /** The user is already a member of the group. */
    public static final int ERR_ALREADY_GROUP_MEMBER = 10013;
    /** createGroup was given the id of a group that already exists. */
    public static final int ERR_GROUP_ID_IN_USE = 10021;
    /** Messages can only be sent to Group and C2C conversations. */
    public static final int ERR_INVALID_CONVERSATION = 6004;
    /** TIMFileElem.getToFile could not copy the file. */
    public static final int ERR_FILE_COPY_FAILED = 6017;

    // Shared state of the service, guarded by SERVICE.
    private static final Object SERVICE = new Object();
    private static final List<TIMManager> sessions = new ArrayList<>();
    private static final Map<String, Set<String>> groups = new HashMap<>();

    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final TIMUserConfig userConfig = new TIMUserConfig();
    private final TIMGroupManager groupManager = new TIMGroupManager(this);
    // The logged-in user id, null when logged out. Guarded by SERVICE.
    private String userId;

    private TIMManager() {
        synchronized (SERVICE) {
            sessions.add(this);
        }
    }

    /**
     * The session of the app's own user.
     */
    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens a new, separate session of the same in-process service, for a second user of this
     * process (see the class comment). It is logged out until its login() succeeds.
     */
    public static TIMManager newSession() {
        return new TIMManager();
    }

    /**
     * The group manager acting for this session's user.
     */
    public TIMGroupManager getGroupManager() {
        return groupManager;
    }

    /**
     * There is nothing to connect to.
     */
    public boolean init(Context context, TIMSdkConfig config) {
        // Both arguments are ignored and the result is always true, whereas the IM SDK's init sets
        // the SDK up from the given config.
        return true;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Logs the user in on this session (the user sig is not checked: there is no account server).
     * Another session logged in as the same user is taken offline and told through its
     * TIMUserStatusListener.onForceOffline().
     */
    public void login(String identifier, String userSig, TIMCallBack callback) {
        List<TIMManager> forcedOffline = new ArrayList<>();
        synchronized (SERVICE) {
            for (TIMManager session : sessions) {
                if (session != this && identifier.equals(session.userId)) {
                    session.userId = null;
                    forcedOffline.add(session);
                }
            }
            userId = identifier;
        }
        for (TIMManager session : forcedOffline) {
            post(() -> {
                TIMUserStatusListener listener = session.userConfig.getUserStatusListener();
                if (listener != null) {
                    listener.onForceOffline();
                }
            });
        }
        succeed(callback);
    }

    /**
     * Ends the session; the user keeps its group memberships.
     */
    public void logout(TIMCallBack callback) {
        synchronized (SERVICE) {
            userId = null;
        }
        succeed(callback);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(this, type, peer);
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    /**
     * The logged-in user id of this session, or null.
     */
    String getLoginUserId() {
        synchronized (SERVICE) {
            return userId;
        }
    }

    void createGroup(String groupId, TIMValueCallBack<String> callback) {
        int code;
        synchronized (SERVICE) {
            if (userId == null) {
                code = ERR_NOT_LOGGED_IN;
            } else if (groups.containsKey(groupId)) {
                code = ERR_GROUP_ID_IN_USE;
            } else {
                // The creator is the first member.
                Set<String> members = new HashSet<>();
                members.add(userId);
                groups.put(groupId, members);
                code = 0;
            }
        }
        if (code == 0) {
            succeed(callback, groupId);
        } else {
            fail(callback, code);
        }
    }

    void joinGroup(String groupId, TIMCallBack callback) {
        int code;
        synchronized (SERVICE) {
            if (userId == null) {
                code = ERR_NOT_LOGGED_IN;
            } else {
                Set<String> members = groups.get(groupId);
                if (members == null) {
                    members = new HashSet<>();
                    groups.put(groupId, members);
                }
                code = members.add(userId) ? 0 : ERR_ALREADY_GROUP_MEMBER;
            }
        }
        answer(callback, code);
    }

    void quitGroup(String groupId, TIMCallBack callback) {
        int code;
        synchronized (SERVICE) {
            Set<String> members = groups.get(groupId);
            if (userId == null) {
                code = ERR_NOT_LOGGED_IN;
            } else {
                code = members != null && members.remove(userId) ? 0 : ERR_NOT_GROUP_MEMBER;
            }
        }
        answer(callback, code);
    }

    /**
     * Any member may remove the group.
     */
    void deleteGroup(String groupId, TIMCallBack callback) {
        int code;
        synchronized (SERVICE) {
            Set<String> members = groups.get(groupId);
            if (userId == null) {
                code = ERR_NOT_LOGGED_IN;
            } else if (members == null || !members.contains(userId)) {
                code = ERR_NOT_GROUP_MEMBER;
            } else {
                // The other members get no notice here, whereas the IM SDK sends them a group
                // system message saying that the group was dismissed.
                groups.remove(groupId);
                code = 0;
            }
        }
        answer(callback, code);
    }

    /**
     * Stamps the message with its sender, conversation and time, answers the sender and hands a
     * copy to each receiving session. A group's receivers are its other logged-in members; a C2C
     * receiver sees the sender as the conversation's peer.
     */
    void sendMessage(TIMConversationType type, String peer, TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        List<TIMManager> receivers = new ArrayList<>();
        int code = 0;
        synchronized (SERVICE) {
            if (userId == null) {
                code = ERR_NOT_LOGGED_IN;
            } else if (type == TIMConversationType.Group) {
                Set<String> members = groups.get(peer);
                if (members == null || !members.contains(userId)) {
                    code = ERR_NOT_GROUP_MEMBER;
                } else {
                    for (TIMManager session : sessions) {
                        if (session.userId != null && !session.userId.equals(userId) && members.contains(session.userId)) {
                            receivers.add(session);
                        }
                    }
                }
            } else if (type == TIMConversationType.C2C) {
                for (TIMManager session : sessions) {
                    if (peer.equals(session.userId)) {
                        receivers.add(session);
                    }
                }
            } else {
                code = ERR_INVALID_CONVERSATION;
            }
            if (code == 0) {
                // The time is this device's clock in seconds, whereas the IM SDK stamps a message
                // with the server's time.
                msg.onSent(userId, new TIMConversation(this, type, peer), System.currentTimeMillis() / 1000);
            }
        }
        if (code != 0) {
            fail(callback, code);
            return;
        }
        succeed(callback, msg);
        for (TIMManager receiver : receivers) {
            String receiverPeer = type == TIMConversationType.Group ? peer : msg.getSender();
            TIMMessage copy = msg.copyFor(new TIMConversation(receiver, type, receiverPeer));
            post(() -> receiver.deliver(copy));
        }
    }

    private void deliver(TIMMessage msg) {
        List<TIMMessage> msgs = Collections.singletonList(msg);
        for (TIMMessageListener listener : messageListeners) {
            listener.onNewMessages(msgs);
        }
    }

    // Answers on the main thread; a null callback is skipped.

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void answer(TIMCallBack callback, int code) {
        if (code == 0) {
            succeed(callback);
        } else {
            fail(callback, code);
        }
    }

    static void succeed(TIMCallBack callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    static void fail(TIMCallBack callback, int code) {
        if (callback != null) {
            post(() -> callback.onError(code, describe(code)));
        }
    }

    static <T> void succeed(TIMValueCallBack<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    static void fail(TIMValueCallBack<?> callback, int code) {
        if (callback != null) {
            post(() -> callback.onError(code, describe(code)));
        }
    }

    private static String describe(int code) {
        switch (code) {
            case ERR_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_NOT_GROUP_MEMBER:
                return "not a member of the group";
            case ERR_ALREADY_GROUP_MEMBER:
                return "already a member of the group";
            case ERR_GROUP_ID_IN_USE:
                return "group id already in use";
            case ERR_INVALID_CONVERSATION:
                return "messages can only be sent to group and C2C conversations";
            default:
                return "error " + code;
        }
    }
}
