/*
 * Builds the JSON body for removing members from a class. It has the same shape as the add
 * request: class_id from the base class plus a "list" array with one role/user_id object per
 * BaseMemberInfo, in the list's order.
 */
package com.tencent.ticsaas.core.member.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.member.BaseMemberInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMemberRequest extends BaseMemberRequest {

    private List<BaseMemberInfo> memberInfos;

    public DeleteMemberRequest(String userId, String token, long classId) {
        super(userId, token, classId);
        urlSplice("member", "delete");
    }

    /**
     * Needs a non-null list before buildJsonString runs; an empty list sends "list": [].
     */
    public DeleteMemberRequest setMemberInfos(List<BaseMemberInfo> memberInfos) {
        this.memberInfos = memberInfos;
        return this;
    }

    @Override
    public String buildJsonString() {
        super.buildJsonString();
        try {
            JSONArray list = new JSONArray();
            for (BaseMemberInfo info : memberInfos) {
                JSONObject json = new JSONObject();
                json.put("role", info.getRole());
                json.put("user_id", info.getUserId());
                list.put(json);
            }
            // If a JSONException is thrown inside the loop, this put is skipped and the body
            // carries only class_id.
            jsonObject.put("list", list);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }

}
