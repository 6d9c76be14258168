/*
 * Holds a custom statistics upload. The constructor fixes the user, token and class and sets the
 * endpoint path. Setters fill in the custom ID, sequence number and data. buildJsonString then
 * writes these four fields as a JSON body.
 */
package com.tencent.ticsaas.core.report.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传统计数据的请求参数（可自定义内容）
 */
public class CustomDataReportRequest extends BaseRequest {
    /**
     * 课堂ID
     */
    private long classId;
    /**
     * 自定义数据ID
     */
    private String customId;
    /**
     * 序列号
     */
    private long seq;
    /**
     * 自定义数据
     */
    private JSONObject customData;


    /**
     * 构造函数
     *
     * @param userId  用户ID
     * @param token   token|签名
     * @param classId 课堂ID
     */
    public CustomDataReportRequest(String userId, String token, long classId) {
        super(userId, token);
        this.classId = classId;
        // Sets the request path from the "report" and "custom" segments.
        urlSplice("report", "custom");
    }

    @Override
    public String buildJsonString() {
        // In org.json, putting a null value removes the key, so an unset customId or customData is
        // left out of the body; an unset seq is sent as 0.
        JSONObject param = new JSONObject();
        try {
            param.put("class_id", classId);
            param.put("custom_id", customId);
            param.put("seq", seq);
            param.put("custom_data", customData);
        } catch (JSONException e) {
            // On a JSONException the error is logged and whatever was already put is still
            // returned.
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return param.toString();
    }

    /**
     * Replaces the token that the constructor passed to the base class.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }
}
