package com.tencent.imsdk;

import java.util.HashMap;

/**
 * Stand-in for the IM SDK's TIMFriendshipManager, an in-process message service: accepts
 * profile changes of the app's own user (TIMManager.getInstance()); nothing reads profiles back.
 */
public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers TIMManager.ERR_NOT_LOGGED_IN if no user is logged in, else success.
     */
    public void modifySelfProfile(HashMap<String, Object> profile, TIMCallBack callback) {
        if (TIMManager.getInstance().getLoginUserId() == null) {
            TIMManager.fail(callback, TIMManager.ERR_NOT_LOGGED_IN);
            return;
        }
        // The profile map is dropped, whereas the IM SDK saves it on its server.
        TIMManager.succeed(callback);
    }
}
