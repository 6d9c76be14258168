/*
 * Builds the enter-class body from a class id and nickname given at construction. The base class
 * receives a null user token, and urlSplice receives "class" and "enter". buildJsonString writes
 * class_id, nickname and a fixed platform.
 */
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;

/**
 * 进入课堂请求
 **/

public class EnterClassRequest extends BaseRequest {

    private long classId;

    private String nickName;

    public EnterClassRequest(String userId, long classId, String nickName) {
        super(userId, null);
        this.classId = classId;
        this.nickName = nickName;

        urlSplice("class", "enter");
    }

    @Override
    public String buildJsonString() {
        try {
            jsonObject.put("class_id", this.classId);
            // A null nickName makes put remove the key instead of writing null, so the body then
            // has no nickname key.
            jsonObject.put("nickname", this.nickName);
            jsonObject.put("platform", "Android");

        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }

        return jsonObject.toString();
    }

    public EnterClassRequest setClassId(long classId) {
        this.classId = classId;
        return this;
    }
}
