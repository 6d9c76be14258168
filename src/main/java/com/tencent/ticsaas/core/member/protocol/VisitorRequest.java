/*
 * Builds a join request for a visitor, identified by nickname and password rather than by user id
 * and token. The body sends class_id, nickname and password.
 */
package com.tencent.ticsaas.core.member.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorRequest extends BaseRequest {

    private String nickName;
    private String password;
    private long classId;

    public VisitorRequest(String nickName, String password, long classId) {
        super("");
        this.nickName = nickName;
        this.password = password;
        this.classId = classId;
        urlSplice("member", "visitor", "join");
    }

    @Override
    public String buildJsonString() {
        // A fresh local object shadows the inherited jsonObject, so the body holds only these
        // three fields. A null nickname or password drops that key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("class_id", classId);
            jsonObject.put("nickname", nickName);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }

}
