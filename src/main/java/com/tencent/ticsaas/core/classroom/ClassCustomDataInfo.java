/*
 * Holds one entry of a class's custom data list, read from a JSON object with custom_id, seq and
 * custom_data; ClassDetailInfo builds one of these for each array element.
 */
package com.tencent.ticsaas.core.classroom;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassCustomDataInfo implements BaseInfo {
    final String TAG = getClass().getSimpleName();

    private String customId;
    private long seq;
    private JSONObject customData;

    @Override
    public void initFromJson(JSONObject jsonObject) {
        // Null input leaves every field at its default.
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: jsonObject is null");
            return;
        }
        // Keys are read in order, so a missing key stops parsing there: earlier fields stay set
        // and later ones keep their defaults of null or 0.
        try {
            this.customId = jsonObject.getString("custom_id");
            this.seq = jsonObject.getLong("seq");
            this.customData = jsonObject.getJSONObject("custom_data");

        } catch (JSONException ex) {
            Logger.e(TAG, "initFromJson: ", ex);
        }
    }

    public String getCustomId() {
        return customId;
    }

    public long getSeq() {
        return seq;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    @Override
    public String toString() {
        return "ClassCustomDataInfo{" +
                "customId='" + customId + '\'' +
                ", seq=" + seq +
                ", customData=" + customData +
                '}';
    }
}
