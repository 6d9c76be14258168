/*
 * Builds the class-info query body for one class id. urlSplice receives "class" and "info", and
 * the body also carries a fixed "Android" platform.
 */
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;

/**
 * 查询课程信息请求
 **/

public class QueryClassInfoRequest extends BaseRequest {

    private long classId;

    public QueryClassInfoRequest(String userId, String userToken) {
        super(userId, userToken);

        urlSplice("class", "info");
    }

    @Override
    public String buildJsonString() {
        try {
            jsonObject.put("platform", "Android");
            // classId is 0 until setClassId is called, and the body always carries the current
            // value.
            jsonObject.put("class_id", this.classId);

        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }

        return jsonObject.toString();
    }

    public QueryClassInfoRequest setClassId(long classId) {
        this.classId = classId;
        return this;
    }
}
