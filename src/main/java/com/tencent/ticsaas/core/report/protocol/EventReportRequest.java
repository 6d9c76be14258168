/*
 * Holds one tracking event for the "report/event" endpoint. The event name, user, token and class
 * are fixed in the constructor, and setData can add an optional JSON payload. buildJsonString
 * writes class_id and event, plus data only when it is set.
 */
package com.tencent.ticsaas.core.report.protocol;

import android.util.Log;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报事件请求
 */
public class EventReportRequest extends BaseRequest {

    private long classId;

    private String event;

    /**
     * This is the optional payload; it stays null unless setData is called.
     */
    private JSONObject data;

    /**
     * 构造函数
     *
     * @param event   事件名
     * @param userId  用户ID
     * @param token   token | 签名
     * @param classId 课堂ID
     */
    public EventReportRequest(String event, String userId, String token, long classId) {
        super(userId, token);
        this.event = event;
        this.classId = classId;
        urlSplice("report", "event");
    }

    @Override
    public String buildJsonString() {
        JSONObject param = new JSONObject();
        try {
            param.put("class_id", classId);
            param.put("event", event);
            // Without this check the body would carry no "data" key anyway, since putting null
            // removes the key.
            if(data != null) {
                param.put("data", data);
            }
        } catch (JSONException e) {
            // On a JSONException the error is logged and the partly built object is still
            // returned.
            Logger.e(TAG, "buildJsonString: ", e);
        }
        Log.i(TAG, "buildJsonString: " +param.toString());
        return param.toString();
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "EventReportRequest{" +
                "classId=" + classId +
                ", event='" + event + '\'' +
                ", userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
