/*
 * Carries the message that ends a question by id. buildJsonObject puts the action and question_id
 * under "data" on top of the base-class JSON, and initFromJsonObject reads both back after the
 * base parse, throwing JSONException if either key is missing.
 */
package com.tencent.ticsaas.core.interact;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeoutQuestionAction extends BaseAction {


    private String questionId;


    public TimeoutQuestionAction() {
    }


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
        jsonBuilder.put("data", dataObjectBuilder);
        Log.i(TAG, "buildJsonObject: " + jsonBuilder.toString());
        return jsonBuilder;
    }

    @Override
    public void initFromJsonObject(JSONObject jsonObject) throws JSONException {
        super.initFromJsonObject(jsonObject);
        JSONObject dataObjectBuilder = jsonObject.getJSONObject("data");
        action = dataObjectBuilder.getString("action");
        // When "action" is missing, the exception is thrown before this line runs, so questionId
        // keeps its previous value.
        questionId = dataObjectBuilder.getString("question_id");
    }

    public String getQuestionId() {
        return questionId;
    }

    @Override
    public String toString() {
        // Log lines from this method carry the CancelQuestionAction label, not this class's name.
        return "CancelQuestionAction{" +
                "questionId='" + questionId + '\'' +
                '}';
    }
}
