/*
 * Declares member operations: querying the member list by index, and joining and quitting a class
 * by id, each reporting back through a Callback.
 */
package com.tencent.ticsaas.core.member;

import androidx.annotation.NonNull;

import com.tencent.ticsaas.common.callback.Callback;

public interface MemberInterface {
    void queryMemberList(@NonNull int index, Callback callback);

    void join(long classId, Callback callback);

    void quit(long classId, Callback callback);
}
