/*
 * Parses a server reply into the common error_code and error_msg pair and keeps the parsed JSON
 * object, so subclasses and toDartMap can read the rest. initFromJsonString must run first; until
 * then code is 0, msg is null and jsonObject is null, so toDartMap returns an empty map. toDartMap
 * walks the whole object tree through the mutually recursive toMap and toList, giving plain maps,
 * lists and nulls in place of JSON types.
 */
package com.tencent.ticsaas.core.base;

import android.text.TextUtils;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import static com.tencent.ticsaas.common.Error.ERR_JSON_DESERIALIZATION;
import static com.tencent.ticsaas.common.Error.ERR_MSG_JSON_DESERIALIZATION;

public abstract class BaseResponse implements Serializable {
    protected final String TAG = getClass().getSimpleName();

    protected int code;
    protected String msg;
    protected JSONObject jsonObject;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void initFromJsonString(String responseString) {
        // A body that gives no JSON object (empty, malformed or not an object) is a failure, so
        // handleResponse does not report it as success.
        if (TextUtils.isEmpty(responseString)) {
            Logger.e(TAG, "initFromJson: invalid response: " + responseString);
            code = ERR_JSON_DESERIALIZATION;
            msg = ERR_MSG_JSON_DESERIALIZATION;
            return;
        }
        JSONTokener jsonTokener = new JSONTokener(responseString);
        try {
            // nextValue returns whatever the text starts with, so a reply that is an array or a
            // bare value fails the cast and lands in the catch.
            jsonObject = (JSONObject) jsonTokener.nextValue();
            code = jsonObject.getInt("error_code");
            msg = jsonObject.getString("error_msg");
        } catch (JSONException | ClassCastException ex) {
            Logger.e(TAG, "initFromJonString: ", ex);
            // When the object parsed but a key was missing, code and msg keep the values they held
            // before the call; only a failed parse forces the deserialization error.
            if (jsonObject == null) {
                code = ERR_JSON_DESERIALIZATION;
                msg = ERR_MSG_JSON_DESERIALIZATION;
            }
        }
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String listToString(List list) {
        return Utils.listToString(list);
    }

    public Map<String, Object> toDartMap() {
        Map<String, Object> map = new HashMap<>();
        if (jsonObject == null || jsonObject == JSONObject.NULL) {
            return map;
        }

        try {
            // If toMap throws partway, map is still the empty map made above, so one bad nested
            // value drops the whole result rather than returning part of it.
            map = toMap(jsonObject);
        } catch (JSONException e) {
            Logger.e(TAG, "toDartMap: ", e);
        }
        return map;
    }

    private Map<String, Object> toMap(JSONObject jsonobj) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = jsonobj.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            Object value = jsonobj.get(key);
            // JSONObject.NULL becomes Java null so callers see null rather than the sentinel
            // object; numbers, strings and booleans pass through as get returns them.
            if (value == JSONObject.NULL) {
                value = null;
            } else if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    private List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        // The array's order is kept, and null entries stay in the list.
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value == JSONObject.NULL) {
                value = null;
            } else if (value instanceof JSONArray) {
                value = toList((JSONArray)value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
