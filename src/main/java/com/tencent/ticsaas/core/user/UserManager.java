/*
 * Carries out the user operations over the network, each in the same two stages. First a request
 * object is built; login and visitor requests are also signed with the MD5 of their JSON body. The
 * request goes to handleRequest under the "user" module. On success, handleResponse parses the raw
 * reply string into a fresh response object before it reaches viewCallback. Failures skip parsing
 * and go straight to viewCallback through CallbackHandler.
 */
package com.tencent.ticsaas.core.user;

import androidx.annotation.NonNull;

import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.callback.CallbackHandler;
import com.tencent.ticsaas.core.UrlUtils;
import com.tencent.ticsaas.core.base.BaseManager;
import com.tencent.ticsaas.core.base.NormalReponse;
import com.tencent.ticsaas.core.user.protocol.GetVisitorRequest;
import com.tencent.ticsaas.core.user.protocol.GetVisitorResponse;
import com.tencent.ticsaas.core.user.protocol.LoginRequest;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;
import com.tencent.ticsaas.core.user.protocol.LogoutRequest;
import com.tencent.ticsaas.core.user.protocol.QueryUserInfoRequest;
import com.tencent.ticsaas.core.user.protocol.QueryUserInfoResponse;

public class UserManager extends BaseManager implements UserInterface {

    @Override
    public void login(@NonNull String userId, @NonNull String password, final Callback viewCallback) {
        LoginRequest loginRequest = new LoginRequest(userId, password);
        // The request is signed before handleRequest receives it; the MD5 input is the
        // password-and-platform body from buildJsonString, not the URL.
        loginRequest.appendWithSign(UrlUtils.md5(loginRequest.buildJsonString()));
        handleRequest("user", loginRequest, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // A new LoginResponse is made per call, so no parsed state carries over between
                // logins.
                handleResponse("user", data, new LoginResponse(), viewCallback);
            }

            @Override
            public void onError(String module, int errorCode, String errorMsg) {
                // The module reported by the lower layer is dropped and "user" is passed instead,
                // so the view always sees errors tagged with this module.
                CallbackHandler.notifyError(viewCallback, "user", errorCode, errorMsg);
            }
        });
    }

    @Override
    public void logout(String role, final Callback viewCallback) {
        // Uses the user id and token held in config rather than any arguments, so logout acts on
        // the current session.
        handleRequest("user", new LogoutRequest(config.getUserId(), config.getToken()),
                new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The reply is parsed by the generic NormalReponse rather than a
                        // logout-specific type.
                        handleResponse("user", data, new NormalReponse(), viewCallback);
                    }

                    @Override
                    public void onError(String module, int errorCode, String errorMsg) {
                        CallbackHandler.notifyError(viewCallback, "user", errorCode, errorMsg);
                    }
                });
    }

    @Override
    public void queryUserInfo(@NonNull String userId, @NonNull String token, @NonNull String queryUserId, Callback viewCallback) {
        // Unlike login and visitor, this request is not signed.
        handleRequest("user", new QueryUserInfoRequest(userId, token, queryUserId),
                new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The reply's user_info object ends up in the response's BaseUserInfo.
                        handleResponse("user", data, new QueryUserInfoResponse(), viewCallback);
                    }

                    @Override
                    public void onError(String module, int errorCode, String errorMsg) {
                        CallbackHandler.notifyError(viewCallback, "user", errorCode, errorMsg);
                    }
                });
    }

    /**
     * 获取游客账户
     *
     * @param viewCallback 回调
     */
    @Override
    public void getVisitor(String nickname, long classId, final Callback viewCallback) {
        // The visitor request carries no user id or token, only the nickname and class id, and is
        // signed the same way as login.
        GetVisitorRequest getVisitorRequest = new GetVisitorRequest(nickname, classId);
        getVisitorRequest.appendWithSign(UrlUtils.md5(getVisitorRequest.buildJsonString()));
        handleRequest("user", getVisitorRequest,
                new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        handleResponse("user", data, new GetVisitorResponse(), viewCallback);
                    }

                    @Override
                    public void onError(String module, int errorCode, String errorMsg) {
                        CallbackHandler.notifyError(viewCallback, "user", errorCode, errorMsg);
                    }
                });
    }
}
