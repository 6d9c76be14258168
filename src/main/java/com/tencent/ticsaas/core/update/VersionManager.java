/*
 * Asks the server for the newest client version and decides whether a local version is older.
 * check builds a request from the classroom Config and, on success, stores the reported latest
 * version and the time of the check before handing the response on. shouldUpdate then compares
 * that stored version with a local one. Until a check succeeds, latestVersion is null and
 * shouldUpdate returns false. versionCompare splits both strings on dots and compares the parts as
 * integers.
 */
package com.tencent.ticsaas.core.update;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.callback.CallbackHandler;
import com.tencent.ticsaas.core.base.BaseManager;
import com.tencent.ticsaas.core.update.protocol.CheckUpdateRequest;
import com.tencent.ticsaas.core.update.protocol.CheckUpdateResponse;

public class VersionManager extends BaseManager {
    /**
     * Milliseconds since the epoch, set on each successful check; nothing in this class reads it.
     */
    private long lastCheckTime = 0L;
    private String latestVersion;

    public void check(final String currentVersion, final Callback callback) {
        // Requires ClassroomManager to already hold a Config, because the user id, token and
        // agency id are read from it.
        Config config = ClassroomManager.getInstance().getConfig();
        CheckUpdateRequest request = new CheckUpdateRequest(config.getUserId(), config.getToken(), config.getAgencyId(), currentVersion);
        handleRequest("client", request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                CheckUpdateResponse response = new CheckUpdateResponse();
                // Parsed and set before handleResponse (which parses the same text again), so a
                // callback it runs that calls shouldUpdate sees the new latestVersion.
                response.initFromJsonString(data);
                latestVersion = response.getLatestVersion();
                lastCheckTime = System.currentTimeMillis();
                handleResponse("client", data, response, callback);
            }

            @Override
            public void onError(String module, int code, String message) {
                // Errors are passed on under module "client", and latestVersion and lastCheckTime
                // keep their previous values.
                CallbackHandler.notifyError(callback, "client", code, message);
            }
        });
    }

    /**
     * Returns true only when serverVersion is strictly newer; a null or empty string gives false.
     * Integer.parseInt throws NumberFormatException on any non-numeric part, such as "1.2a".
     */
    public boolean versionCompare(String serverVersion, String localVersion) {
        Log.i(TAG, "versionCompare: serverVersion: " + serverVersion + ", localVersion: " + localVersion);
        if (TextUtils.isEmpty(serverVersion) || TextUtils.isEmpty(localVersion)) {
            return false;
        }
        String[] serverParts = serverVersion.split("\\.");
        String[] localParts = localVersion.split("\\.");
        int i;
        // Same number of parts: the first part that differs decides, so "2.1.0" against "2.0.9" is
        // true at index 1, and fully equal versions fall through to false.
        if (serverParts.length == localParts.length) {
            i = 0;

            while (i < serverParts.length) {
                if (Integer.parseInt(serverParts[i]) > Integer.parseInt(localParts[i])) {
                    return true;
                }

                if (Integer.parseInt(serverParts[i]) < Integer.parseInt(localParts[i])) {
                    return false;
                }

                ++i;
            }
        } else if (serverParts.length > localParts.length) {
            i = 0;

            while (i < localParts.length) {
                if (Integer.parseInt(serverParts[i]) > Integer.parseInt(localParts[i])) {
                    return true;
                }

                if (Integer.parseInt(serverParts[i]) < Integer.parseInt(localParts[i])) {
                    return false;
                }

                if (Integer.parseInt(serverParts[i]) == Integer.parseInt(localParts[i]) && i == localParts.length - 1) {
                    // Equal on the shared parts: newer only if a remaining server part is non-zero
                    i = localParts.length;
                    while (i < serverParts.length) {
                        if (Integer.parseInt(serverParts[i]) != 0) {
                            return true;
                        }

                        if (i == serverParts.length - 1) {
                            return false;
                        }

                        ++i;
                    }

                    return true;
                }

                ++i;
            }
        } else {
            i = 0;

            while (i < serverParts.length) {
                if (Integer.parseInt(serverParts[i]) > Integer.parseInt(localParts[i])) {
                    return true;
                }

                if (Integer.parseInt(serverParts[i]) < Integer.parseInt(localParts[i])) {
                    return false;
                }

                // A single-part server such as "2" against "2.5" skips this check, leaves the loop
                // and reaches the false at the end.
                if (Integer.parseInt(serverParts[i]) == Integer.parseInt(localParts[i]) && serverParts.length != 1 && i == serverParts.length - 1) {
                    return false;
                }

                ++i;
            }
        }

        return false;
    }

    /**
     * Compares against the version stored by the last successful check, not a fresh server reply.
     */
    public boolean shouldUpdate(String localVersion) {
        return versionCompare(latestVersion, localVersion);
    }
}
