/*
 * Builds the school-info request. The URL holds only the school/info path and a random value, and
 * the school id travels in the JSON body written by buildJsonString.
 */
package com.tencent.ticsaas.core.tclass.protocol;

import android.text.TextUtils;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;

/**
 * 获取学校信息
 */

public class SchoolInfoRequest extends BaseRequest {

    private int schoolId;

    public SchoolInfoRequest(int schoolId) {
        super("");
        this.schoolId = schoolId;
        urlSplice("school", "info");
    }

    @Override
    public void urlSplice(String... pathList) {
        // Falls back to SAAS_SERVER_URL, where ClassStructRequest uses DOMAIN_URL. For example,
        // the paths school and info give base + "/school/info?random=…". The query holds no token,
        // so the URL is logged in full.
        StringBuilder sb = new StringBuilder(!TextUtils.isEmpty(baseDomainUrl) ?
                baseDomainUrl : Business.SAAS_SERVER_URL);
        for (String path : pathList) {
            sb.append("/").append(path);
        }
        sb.append("?random=").append(random());
        url = sb.toString();
        Logger.i(TAG, "urlSplice: " + url);
    }

    @Override
    public String buildJsonString() {
        try {
            // The school id appears only in this body and never in the URL.
            jsonObject.put("school_id", schoolId);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }
}
