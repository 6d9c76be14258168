/*
 * Extends member identity with a record of a past visit: nickname, avatar, platform, and enter and
 * quit times. These are parsed from the same JSON object that supplies role and user_id to the
 * base parse.
 */
package com.tencent.ticsaas.core.member;

import com.tencent.ticsaas.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryMemberInfo extends BaseMemberInfo {
    long enterTime;
    long quitTime;
    String nickName;
    String platform;
    String avatarUrl;

    @Override
    public void initFromJson(JSONObject data) {
        super.initFromJson(data);
        // The base parse has already logged a null object, so null input is logged twice.
        if (data == null) {
            Logger.e(TAG, "initFromJson: invalid jsonObject: " + data);
            return;
        }
        try {
            // The keys are read in order, and the first missing one stops the rest. For example, a
            // missing "platform" leaves enterTime and quitTime at their previous values, 0 on a
            // fresh object.
            nickName = data.getString("nickname");
            avatarUrl = data.getString("avatar");
            platform = data.getString("platform");
            enterTime = data.getLong("enter_time");
            quitTime = data.getLong("quit_time");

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

    public long getQuitTime() {
        return quitTime;
    }

    @Override
    public String toString() {
        // The label matches MemberInfo.toString, so log lines do not show which of the two types
        // produced them.
        return "MemberInfo{" +
                "nickName='" + nickName + '\'' +
                ", userId='" + userId + '\'' +
                ", role='" + role + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", platform='" + platform + '\'' +
                ", enterTime=" + enterTime +
                ", quitTime=" + quitTime +
                '}';
    }
}
