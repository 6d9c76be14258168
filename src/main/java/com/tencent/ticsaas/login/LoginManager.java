/*
 * Declares login, which takes an app id, a user signature and a callback, and logout; both bodies
 * are empty.
 */
package com.tencent.ticsaas.login;

import com.tencent.ticsaas.common.callback.Callback;

public class LoginManager {
    /**
     * 登录
     */
    public void login(String sdkAppId, String userSig, Callback loginCallback) {

    }

    /**
     * 登出
     */
    public void logout() {

    }
}
