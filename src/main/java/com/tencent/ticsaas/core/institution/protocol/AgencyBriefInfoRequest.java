/*
 * Describes the request for an agency's brief information. The URL is fixed at construction from
 * the server base and the path business/base/info. The body is a JSON object carrying the agency
 * ID as enterprise_id.
 */
package com.tencent.ticsaas.core.institution.protocol;

import android.util.Log;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  主授课机构信息请求
 */
public class AgencyBriefInfoRequest extends BaseRequest {
    /**
     * 机构信息请求构造器
     * @param agencyId 机构ID
     */
    public AgencyBriefInfoRequest(int agencyId) {
        // The URL is built here, after super, so the random query value is drawn once per request
        // object. The agency ID is not in the URL, only in the body.
        super("");
        this.agencyId = agencyId;
        urlSplice("business", "base", "info");
    }

    private int agencyId;

    @Override
    public void urlSplice(String... paths) {
        StringBuilder sb = new StringBuilder(Business.SAAS_SERVER_URL);
        for (String path : paths) {
            sb.append("/").append(path);
        }
        // For the paths given in the constructor this yields base +
        // "/business/base/info?random=<n>&new_enter_id=<id>". Both values come from the inherited
        // random() and newEnterId.
        sb.append("?random=").append(random());
        sb.append("&new_enter_id=").append(newEnterId);
        url = sb.toString();
        Log.i(TAG, "urlSplice: " + url);
    }

    @Override
    public String buildJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enterprise_id", agencyId);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "AgencyBriefInfoRequest{" +
                "agencyId=" + agencyId +
                '}';
    }
}
