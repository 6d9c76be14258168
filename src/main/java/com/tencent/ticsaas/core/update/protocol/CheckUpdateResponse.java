/*
 * Reads an update-check reply. After the base parse it fills in the latest version, force flag,
 * platform and download address, but only when the parsed object exists and its code is 0.
 */
package com.tencent.ticsaas.core.update.protocol;

import android.util.Log;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;

import org.json.JSONException;

public class CheckUpdateResponse extends BaseResponse {

    private String latestVersion;
    /**
     * Stays false whenever parsing stops early, so an error reply never reads as a forced update.
     */
    private boolean forceUpdate = false;
    private String platform;
    private String downloadUrl;

    @Override
    public void initFromJsonString(String jsonStr) {
        super.initFromJsonString(jsonStr);
        if (jsonObject == null) {
            return;
        }
        if (code != 0) {
            Logger.e(TAG, "initFromJsonString: get error code:" + code);
            return;
        }
        try {
            Log.i(TAG, "initFromJsonString: " + jsonObject.toString());
            // getString and getBoolean throw when their key is missing, and the catch keeps
            // whatever was set before. So a missing force_update leaves latestVersion set and the
            // flag false, while optString gives an empty string for a missing key.
            latestVersion = jsonObject.getString("latest_version");
            forceUpdate = jsonObject.getBoolean("force_update");
            platform = jsonObject.optString("platform");
            downloadUrl= jsonObject.optString("download_url");
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getPlatform() {
        return platform;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String toString() {
        return "CheckUpdateResponse{" +
                "latestVersion='" + latestVersion + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", platform='" + platform + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
