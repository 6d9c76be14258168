/*
 * Serializes and parses the message that shows a question. buildJsonObject starts from the
 * base-class JSON and adds a "data" object holding the action, question id and name, limit and
 * start times, and the option list. initFromJsonObject lets the base class read its part first,
 * then reads the same keys back from "data". The getters expose the parsed values. The type value
 * is only read and never written, so a built message carries no "type" key.
 */
package com.tencent.ticsaas.core.interact;

import android.util.Log;

import com.tencent.ticsaas.util.Utils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowQuestionAction extends BaseAction {
    private String questionId;
    /**
     * Starts at -1, but after a parse it is never -1: optInt gives 0 when "type" is missing or not
     * numeric.
     */
    private int cType = -1;
    private String questionName;
    /**
     * initFromJsonObject appends to this list and never clears it, so parsing twice into one
     * instance doubles the options. getOptions hands out this same list, not a copy.
     */
    private List<String> options = new LinkedList<>();
    private long startTime;
    private long limitTime;


    @Override
    public byte[] build() {
        return super.build();
    }

    @Override
    public JSONObject buildJsonObject() throws JSONException {
        JSONObject jsonBuilder = super.buildJsonObject();
        JSONObject dataObjectBuilder = new JSONObject();

        dataObjectBuilder.put("action", action);
        dataObjectBuilder.put("question_id", questionId);
        dataObjectBuilder.put("question_name", questionName);
        dataObjectBuilder.put("limit_time", limitTime);
        dataObjectBuilder.put("start_time", startTime);
        // The option strings go into the array in list order, so their indexes match the order
        // they were parsed in.
        dataObjectBuilder.put("options", new JSONArray(options));
        jsonBuilder.put("data", dataObjectBuilder);
        Log.i(TAG, "buildJsonObject: " + jsonBuilder.toString());
        return jsonBuilder;
    }

    @Override
    public void initFromJsonObject(JSONObject jsonObject) throws JSONException {
        super.initFromJsonObject(jsonObject);
        JSONObject dataObjectBuilder = jsonObject.getJSONObject("data");
        // getString and getLong throw JSONException on a missing key. The parse then stops, and
        // fields already assigned keep their new values.
        action = dataObjectBuilder.getString("action");
        questionId = dataObjectBuilder.getString("question_id");
        questionName = dataObjectBuilder.getString("question_name");
        limitTime = dataObjectBuilder.getLong("limit_time");
        startTime = dataObjectBuilder.getLong("start_time");
        // This is read before the options check, so the type is kept even when the options array
        // is missing.
        cType = dataObjectBuilder.optInt("type");
        // The options array is optional. If it is absent, the method logs and returns, leaving the
        // list as it was, which is empty for a fresh instance.
        JSONArray optionsArray = dataObjectBuilder.optJSONArray("options");
        if (optionsArray == null) {
            Log.e(TAG, "something wrong happened, not found opions array");
            return;
        }

        int cout = optionsArray.length();
        for (int i = 0; i < cout; i++) {
            // Each entry is read with getString, which converts a non-string element to its string
            // form rather than failing.
            String optionContent = optionsArray.getString(i);
            options.add(optionContent);
        }
    }

    public String getQuestionId() {
        return questionId;
    }


    public int getCType() {
        return cType;
    }

    public String getQuestionName() {
        return questionName;
    }

    public List<String> getOptions() {
        return options;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLimitTime() {
        return limitTime;
    }


    @Override
    public String toString() {
        // This text leaves out the type and action values.
        return "ShowQuestionAction{" +
                "questionId='" + questionId + '\'' +
                ", questionName='" + questionName + '\'' +
                ", options=" + Utils.listToString(options) +
                ", startTime=" + startTime +
                ", limitTime=" + limitTime +
                '}';
    }

}
