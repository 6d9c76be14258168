/*
 * Declares the user operations the UI calls; each answers asynchronously through the given
 * callback rather than by a return value.
 */
package com.tencent.ticsaas.core.user;

import androidx.annotation.NonNull;

import com.tencent.ticsaas.common.callback.Callback;

public interface UserInterface {
    void login(@NonNull String userId, @NonNull String password, Callback viewCallback);

    void logout(@NonNull String role, Callback viewCallback);

    void queryUserInfo(@NonNull String userId, @NonNull String token, @NonNull String queryUserId, Callback viewCallback);

    void getVisitor(String nickname, long classId, Callback callback);
}
