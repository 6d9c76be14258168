/*
 * Builds the start-class body, which holds only class_id. The id is given at construction and can
 * be replaced through setClassId before buildJsonString. urlSplice receives "class" and "start".
 */
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;

/**
 * 开始课程请求
 **/

public class StartClassRequest extends BaseRequest {

    private long classId;

    public StartClassRequest(String userId, String userToken, long classId) {
        super(userId, userToken);
        this.classId = classId;

        urlSplice("class", "start");
    }


    @Override
    public String buildJsonString() {
        try {
            // Unlike most requests here, this body has no platform key.
            jsonObject.put("class_id", this.classId);

        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }

        return jsonObject.toString();
    }

    public StartClassRequest setClassId(long classId) {
        this.classId = classId;
        return this;
    }
}
