/*
 * Runs the client update check. It builds a CheckUpdateRequest from the current classroom config
 * and a local version string, then parses the reply into a CheckUpdateResponse that goes to the
 * caller's callback. The latest version that reply reports is kept in a field.
 */
package com.tencent.classroom.app.update;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.callback.CallbackHandler;
import com.tencent.ticsaas.core.base.BaseManager;
import com.tencent.ticsaas.core.update.protocol.CheckUpdateResponse;

public class VersionManager extends BaseManager {

    private String latestVersion;

    public void check(Callback callback) {
        // The config is read at each call, and its agency ID is what goes out as the company ID.
        Config config = ClassroomManager.getInstance().getConfig();
        String currentVersion = "1.2.0.57";
        if (currentVersion.contains("_")) {
            currentVersion = currentVersion.split("_")[0];
        }
        CheckUpdateRequest request = new CheckUpdateRequest(config.getUserId(), config.getToken(),
                config.getAgencyId(), currentVersion);
        handleRequest("client", request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                CheckUpdateResponse response = new CheckUpdateResponse();
                handleResponse("client", data, response, callback);
                // Set only on this success path; an error leaves the previous value in place.
                latestVersion = response.getLatestVersion();
            }

            @Override
            public void onError(String module, int errorCode, String errorMessage) {
                CallbackHandler.notifyError(callback, "client", errorCode, errorMessage);
            }
        });
    }

    public boolean shouldUpdate() {
        return false;
    }

    public int versionCompare(String v1, String v2) {
        return 0;
    }
}
