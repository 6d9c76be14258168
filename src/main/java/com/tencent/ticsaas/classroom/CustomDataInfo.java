/*
 * Parses one control message of the form {custom_id, seq, custom_data:{action, type, title}} into
 * fields that the control-message handler reads. Parsing stops at the first missing key and keeps
 * whatever was read before it.
 */
package com.tencent.ticsaas.classroom;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseInfo;

import java.text.NumberFormat;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomDataInfo implements BaseInfo {
    private static final String TAG = "CustomDataInfo";
    private String id;
    private long seq;
    boolean maximum;
    private double left;
    private double top;
    private double width;
    private double height;
    private String action;
    private String type;
    private String title;

    @Override
    public void initFromJson(JSONObject jsonObject) {
        // A null object is only logged, and every field keeps its default.
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: invalid jsonObject: " + jsonObject);
            return;
        }
        try {
            // Order matters: if title is missing, action and type are already set, so the handler
            // can still match videoCtn messages; if seq is missing, custom_data is never read and
            // type and action stay null.
            id = jsonObject.getString("custom_id");
            seq = jsonObject.getLong("seq");
            JSONObject customData = jsonObject.getJSONObject("custom_data");
            action = customData.getString("action");
            type = customData.getString("type");
            title = customData.getString("title");
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJonString: ", e);
        } catch (Exception e) {
            Logger.e(TAG, "initFromJonString: ", e);
        }
    }

    private double getNumber(JSONObject jsonObject, String key) throws ParseException, JSONException {
        double value = 0.0;
        Number number = NumberFormat.getInstance().parse(jsonObject.getString(key));
        if (number instanceof Long) {
            Logger.i(TAG, "getNumber: number instanceof Long");
            value = number.longValue();
        } else {
            Logger.i(TAG, "getNumber: number instanceof Double");
            value = number.doubleValue();
        }
        return value / 100.0;
    }

    public String getId() {
        return id;
    }

    public long getSeq() {
        return seq;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }
}
