/*
 * Describes a member who is currently in the class: profile fields, enter time and a nested
 * MemberStatus of device and permission flags. initFromJson runs the base parse for role and
 * user_id, reads the profile fields, then passes the "status" object to the owned MemberStatus,
 * which updates itself in place. A missing key stops the parse at that point, and the fields
 * already read keep their values.
 */
package com.tencent.ticsaas.core.member;

import android.util.Log;

import com.tencent.ticsaas.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfo extends BaseMemberInfo {
    private long enterTime;
    private String nickName;
    private String platform;
    private String avatarUrl;
    /**
     * Created up front so getStatus, toString and initFromJson have an object to use. setStatus
     * can replace it, and toString calls status.toString(), so the value must stay non-null.
     */
    private MemberStatus status = new MemberStatus();


    @Override
    public void initFromJson(JSONObject data) {
        super.initFromJson(data);
        if (data == null) {
            Logger.e(TAG, "initFromJson: invalid jsonObject: " + data);
            return;
        }
        try {
            nickName = data.getString("nickname");
            avatarUrl = data.getString("avatar");
            platform = data.getString("platform");
            enterTime = data.getLong("enter_time");
            // Reads the same "role" key the base parse already read, so role is set again here.
            role = data.getString("role");
            // getJSONObject throws when "status" is missing or is not an object. The catch then
            // runs and the status flags keep their old values.
            JSONObject status = data.getJSONObject("status");
            if (status == null) {
                Logger.e(TAG, "initFromJson: not found status value.");
                return;
            }
            // Updates the existing MemberStatus rather than replacing it, so a reference taken
            // earlier from getStatus sees the new flags.
            this.status.initFromJson(status);
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJonString: ", e);
        }
    }


    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPlatform() {
        return platform;
    }


    public long getEnterTime() {
        return enterTime;
    }


    public MemberStatus getStatus() {
        // Each call writes the whole member, including its status, to the log.
        Log.i(TAG, "getStatus: " + toString());
        return status;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setStatus(MemberStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "MemberInfo{" +
                "nickName='" + nickName + '\'' +
                ", userId='" + userId + '\'' +
                ", role='" + role + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", platform='" + platform + '\'' +
                ", enterTime=" + enterTime +
                ", MemberStatus=" + status.toString() +
                '}';
    }

}
