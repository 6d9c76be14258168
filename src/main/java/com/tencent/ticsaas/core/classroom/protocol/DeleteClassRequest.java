/*
 * Builds the body for deleting a class. urlSplice receives "class" and "delete", and
 * buildJsonString writes a fixed "Android" platform and the class_id set through setClassId.
 */
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;

/**
 * 课堂删除请求
 **/

public class DeleteClassRequest extends BaseRequest {

    private String platform;

    private long classId;

    public DeleteClassRequest(String userId, String userToken) {
        super(userId, userToken);

        urlSplice("class", "delete");
    }

    @Override
    public String buildJsonString() {
        try {
            jsonObject.put("platform", "Android");
            // classId is 0 if setClassId was never called, and 0 is sent as is.
            jsonObject.put("class_id", this.classId);

        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }

        return jsonObject.toString();
    }

    public DeleteClassRequest setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public DeleteClassRequest setClassId(long classId) {
        this.classId = classId;
        return this;
    }
}
