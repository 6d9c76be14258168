/*
 * Holds a member's role and user id, set from JSON, by the constructor or by setters, and defines
 * member identity by user id alone.
 */
package com.tencent.ticsaas.core.member;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMemberInfo implements BaseInfo {
    /**
     * Uses the runtime class, so a subclass's log lines carry the subclass's name.
     */
    final String TAG = getClass().getSimpleName();
    String role;
    String userId;

    public BaseMemberInfo() {
    }

    /**
     * 构造函数
     */
    public BaseMemberInfo(String role, String userId) {
        this.role = role;
        this.userId = userId;
    }

    @Override
    public void initFromJson(JSONObject data) {
        // Null input is only logged, and both fields stay as they were.
        if (data == null) {
            Logger.e(TAG, "initFromJson: invalid jsonObject: " + data);
            return;
        }
        try {
            // "role" is read first, so if it is missing the exception skips the "user_id" read and
            // userId keeps its old value.
            role = data.getString("role");
            userId = data.getString("user_id");
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJonString: ", e);
        }
    }

    public String getRole() {
        return role;
    }

    public String getUserId() {
        return userId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;

        }
        // Because of instanceof, a MemberInfo and a HistoryMemberInfo with the same userId compare
        // equal.
        if (!(o instanceof BaseMemberInfo)) {
            return false;
        }

        BaseMemberInfo that = (BaseMemberInfo) o;

        // Only userId counts, so role is ignored. userId must be non-null before equals or
        // hashCode is called.
        return userId.equals(that.userId);
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }
}
