/*
 * Reads a registration reply into one user id and token pair, after the base class has parsed the
 * JSON and set code and jsonObject. initFromJsonString must run before the getters return anything
 * but null. Parsing stops early when the parsed object is null, the code is non-zero or user_list
 * is empty.
 */
package com.tencent.ticsaas.core.tclass.protocol;

import android.util.Log;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleRegisterResponse extends BaseResponse {
    private final String TAG = getClass().getSimpleName();
    private String password;
    private String userId;

    @Override
    public void initFromJsonString(String jsonString) {
        super.initFromJsonString(jsonString);
        // The raw response carries user tokens, so only the result code is reported
        Logger.report(TAG, "initFromJsonString: code: " + code);
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: jsonObject is null");
            return;
        }
        if (code != 0) {
            Logger.e(TAG, "initFromJsonString: get error code:" + code);
            return;
        }
        try {
            // getJSONArray throws JSONException when user_list is missing or is not an array, so
            // that case ends in the catch below rather than the empty-data branch.
            JSONArray objectArray = jsonObject.getJSONArray("user_list");
            if (objectArray == null || objectArray.length() < 1) {
                Log.i(TAG, "initFromJsonString: empty data.");
                return;
            }
            Log.i(TAG, "initFromJsonString: user count: " + objectArray.length());
            int len = objectArray.length();
            // Each entry overwrites both fields, so the last entry wins: with two users, the
            // second user's id and token are kept.
            for (int i = 0; i < len; i++) {
                JSONObject json = objectArray.getJSONObject(i);
                userId = json.getString("user_id");
                password = json.getString("user_token");
            }
        } catch (JSONException e) {
            // A missing user_id or user_token in any entry lands here, and the fields keep
            // whatever the loop had set before the failure.
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // The JSON text is built by concatenation without escaping, and a null field prints as the
        // word null inside quotes.
        return "{" +
                "\"password\":\"" + password + "\"," +
                "\"userId\":\"" + userId + "\"" +
                '}';
    }
}
