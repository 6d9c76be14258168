/*
 * Builds the JSON body for adding members to a class. The base class writes class_id into the
 * shared jsonObject, and then each BaseMemberInfo becomes a role/user_id object inside a "list"
 * array.
 */
package com.tencent.ticsaas.core.member.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.member.BaseMemberInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMemberRequest extends BaseMemberRequest {

    private List<BaseMemberInfo> memberInfos;

    public AddMemberRequest(String userId, String token, long classId) {
        super(userId, token, classId);
        urlSplice("member", "add");
    }

    /**
     * Must be called before buildJsonString, because the loop iterates this list directly. It
     * returns this so the call can be chained after the constructor.
     */
    public AddMemberRequest setMemberInfos(List<BaseMemberInfo> memberInfos) {
        this.memberInfos = memberInfos;
        return this;
    }

    @Override
    public String buildJsonString() {
        // Called only so that class_id is put into jsonObject; its return value is ignored.
        super.buildJsonString();
        try {
            JSONArray list = new JSONArray();
            for (BaseMemberInfo info : memberInfos) {
                JSONObject json = new JSONObject();
                json.put("role", info.getRole());
                json.put("user_id", info.getUserId());
                list.put(json);
            }
            jsonObject.put("list", list);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }
}
