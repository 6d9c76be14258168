/*
 * Parses a member-info JSON object by keeping only its text form; initFromJson sets the text and
 * toString prints it.
 */
package com.tencent.ticsaas.classroom;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Member info of the class/enter reply ("member_info"). Nothing reads single fields of it, so only
 * the JSON text is kept.
 */
public class TICUserInfo implements BaseInfo, Serializable {
    /**
     * The tag is the runtime class's simple name, so a subclass logs under its own name.
     */
    final String TAG = this.getClass().getSimpleName();

    private String jsonString;

    @Override
    public void initFromJson(JSONObject jsonObject) {
        // A null object is logged and leaves the kept text unchanged.
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: invalid jsonObject: " + jsonObject);
            return;
        }
        // Each call replaces the text from any earlier call.
        jsonString = jsonObject.toString();
    }

    @Override
    public String toString() {
        return "TICUserInfo{" +
                "jsonString='" + jsonString + '\'' +
                '}';
    }
}
