/*
 * Builds the request body for the client update check from the company ID and local version given
 * to the constructor, with the platform fixed to Android.
 */
package com.tencent.classroom.app.update;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;

public class CheckUpdateRequest extends BaseRequest {

    private int companyID;
    private String localVersion;

    public CheckUpdateRequest(String userId, String token, int companyID, String version) {
        super(userId, token);
        this.companyID = companyID;
        this.localVersion = version;
        urlSplice("client","check","update");
    }

    @Override
    public String buildJsonString() {
        // A JSONException here is only logged; the keys put before it stay, and the partial object
        // is still serialized and returned.
        try {
            jsonObject.put("enterprise_id", companyID);
            jsonObject.put("platform", "Android");
            jsonObject.put("local_version", localVersion);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }
}
