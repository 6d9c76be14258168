/*
 * Adds the class_id field shared by the member requests to the inherited jsonObject. Subclasses
 * call buildJsonString first and then append their own fields.
 */
package com.tencent.ticsaas.core.member.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;

public class BaseMemberRequest extends BaseRequest {

    private long classId;

    public BaseMemberRequest(String userId, String token, long classId) {
        super(userId, token);
        this.classId = classId;
    }

    @Override
    public String buildJsonString() {
        try {
            jsonObject.put("class_id", classId);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        // Returns an empty string because each subclass serializes jsonObject itself after adding
        // its fields.
        return "";
    }

}
