/*
 * Builds the request that checks for a client update: the constructor keeps the enterprise id and
 * local version and splices the path client/check/update, and buildJsonString turns them into the
 * body.
 */
package com.tencent.ticsaas.core.update.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;

public class CheckUpdateRequest extends BaseRequest {
    private int companyId;
    private String localVersion;

    public CheckUpdateRequest(String userId, String token, int companyId, String version) {
        super(userId, token);
        this.companyId = companyId;
        this.localVersion = version;
        urlSplice("client", "check", "update");
    }

    @Override
    public String buildJsonString() {
        try {
            // Writes into the inherited jsonObject instead of a new local one, so a second call
            // replaces these three keys rather than adding more.
            jsonObject.put("enterprise_id", companyId);
            jsonObject.put("platform", "Android");
            jsonObject.put("local_version", localVersion);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }
}
