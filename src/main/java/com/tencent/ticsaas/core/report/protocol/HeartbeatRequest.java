/*
 * Holds one online heartbeat: the constructor fixes user, token and class and sets the
 * "report/heartbeat" path, and buildJsonString writes only class_id as the body.
 */
package com.tencent.ticsaas.core.report.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传在线心跳包时的请求参数
 */
public class HeartbeatRequest extends BaseRequest {

    /**
     * 课堂ID
     */
    private long classId;

    public HeartbeatRequest(String userId, String token, long classId) {
        super(userId, token);
        this.classId = classId;
        urlSplice("report", "heartbeat");
    }

    @Override
    public String buildJsonString() {
        JSONObject param = new JSONObject();
        try {
            param.put("class_id", classId);
        } catch (JSONException e) {
            // On a JSONException the error is logged and an empty object may be returned.
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return param.toString();
    }
}
