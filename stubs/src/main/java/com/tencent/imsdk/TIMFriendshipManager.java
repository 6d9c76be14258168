package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IM SDK's TIMFriendshipManager, an in-process message service: keeps the
 * profile of the app's own user (TIMManager.getInstance()).
 */
public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    // Profile fields per user id.
    private final Map<String, Map<String, Object>> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records the given fields in the logged-in user's profile; answers
     * TIMManager.ERR_NOT_LOGGED_IN if no user is logged in.
     */
    public void modifySelfProfile(HashMap<String, Object> profile, TIMCallBack callback) {
        String userId = TIMManager.getInstance().getLoginUserId();
        if (userId == null) {
            TIMManager.fail(callback, TIMManager.ERR_NOT_LOGGED_IN);
            return;
        }
        synchronized (profiles) {
            Map<String, Object> fields = profiles.get(userId);
            if (fields == null) {
                fields = new HashMap<>();
                profiles.put(userId, fields);
            }
            fields.putAll(profile);
        }
        TIMManager.succeed(callback);
    }
}
