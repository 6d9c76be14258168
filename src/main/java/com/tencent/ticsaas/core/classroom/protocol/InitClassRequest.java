/*
 * Builds the init request. Unlike the other class requests here, it replaces the base URL with
 * Business.SAAS_DEMO_SERVER_URL before calling urlSplice with "init". Because the base class gets
 * a null token, the body carries user_id along with class_id, nickname and a fixed platform.
 */
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;

/**
 * 初始化课堂请求
 **/

public class InitClassRequest extends BaseRequest {

    private long classId;

    private String nickName;

    public InitClassRequest(String userId, long classId, String nickName) {
        super(userId, null);
        setBaseDomainUrl(Business.SAAS_DEMO_SERVER_URL);
        this.classId = classId;
        this.nickName = nickName;

        urlSplice("init");
    }

    @Override
    public String buildJsonString() {
        try {
            jsonObject.put("class_id", this.classId);
            // user_id comes from the inherited userId field, which holds the value passed to
            // super.
            jsonObject.put("user_id", this.userId);
            jsonObject.put("nickname", this.nickName);
            jsonObject.put("platform", "Android");

        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }

        return jsonObject.toString();
    }

    public InitClassRequest setClassId(long classId) {
        this.classId = classId;
        return this;
    }
}
