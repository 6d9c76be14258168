/*
 * Parses the heartbeat reply and keeps its values between beats, since one instance is reused. A
 * reply whose ActionStatus is FAIL only sets the error code and info; otherwise the Response
 * object gives the next interval, the report time and a list of business results. Values a reply
 * does not reach keep what the previous reply left.
 */
package com.tencent.ticsaas.core.hearbeat;

import android.text.TextUtils;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HeartbeatResponse {
    private static final String TAG = "HeartbeatResponse";
    /**
     * Milliseconds; 30000 until a reply supplies IntervalTime.
     */
    int intervalTime = 30000;
    int reportTime;
    List<BusinessResponse> responseList;
    int errorCode;
    String errorInfo;

    public HeartbeatResponse() {
        errorCode = 0;
        reportTime = 0;
        responseList = new ArrayList<>();
    }

    public void initFromJsonString(String strJson) {
        // Empty input returns before the list is cleared, so the previous list, error code and
        // interval all remain.
        if (TextUtils.isEmpty(strJson)) {
            Logger.e(TAG, "initFromJson: invalid response: " + strJson);
            return;
        }
        Logger.report(TAG, "initFromJson: " + strJson);
        responseList.clear();
        try {
            JSONTokener jsonParser = new JSONTokener(strJson);
            JSONObject ssoAuthRsp = (JSONObject) jsonParser.nextValue();
            // SSO 层返回失败时直接记录错误
            String actionStatus = ssoAuthRsp.optString("ActionStatus","");
            // The match ignores case, so "fail" also counts; intervalTime and reportTime stay from
            // the previous reply and the list is left empty.
            if(!TextUtils.isEmpty(actionStatus) && actionStatus.equalsIgnoreCase("FAIL")){
                errorCode = ssoAuthRsp.getInt("ErrorCode");
                errorInfo = "found SSO error: " + ssoAuthRsp.getString("ErrorInfo");
                Logger.e(TAG, "found sso error: " + errorCode + ", errorInfo: " + errorInfo);
                return;
            }
            // Reset before parsing so a failure from the previous reply does not carry over.
            errorCode = 0;
            JSONObject rspObject = ssoAuthRsp.getJSONObject(HeartbeatConfig.KEY_RESPONSE);
            // Seconds to milliseconds, e.g. 10 becomes 10000.
            intervalTime = rspObject.getInt(HeartbeatConfig.KEY_INTERVAL_TIME) * 1000;
            reportTime = rspObject.getInt(HeartbeatConfig.KEY_REPORT_TIME);
            JSONArray businessRsp = rspObject.getJSONArray(HeartbeatConfig.KEY_BUSINESS_RSP);
            int businessCount = businessRsp.length();
            for (int i = 0; i < businessCount; i++) {
                JSONObject jsonObject = businessRsp.getJSONObject(i);
                BusinessResponse businessResponse = new BusinessResponse();
                businessResponse.initFromJsonObject(jsonObject);
                responseList.add(businessResponse);
            }
        } catch (JSONException | ClassCastException e) {
            Logger.e(TAG, "initFromJonString: ", e);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public int getReportTime() {
        return reportTime;
    }

    public List<BusinessResponse> getResponseList() {
        return responseList;
    }

    @Override
    public String toString() {
        return TAG + "{" +
                "intervalTime=" + intervalTime +
                ", reportTime=" + reportTime +
                ", businessResponse=" + Utils.listToString(responseList) +
                '}';
    }
}
