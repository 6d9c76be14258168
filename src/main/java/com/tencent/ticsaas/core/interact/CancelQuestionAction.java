/*
 * Carries the withdrawal of a question: the header plus a data object holding the action and
 * "question_id". No constructor or setter sets questionId, so instances are filled by
 * initFromJsonObject.
 */
package com.tencent.ticsaas.core.interact;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 撤回答题消息处理类
 */

public class CancelQuestionAction extends BaseAction {
    private String questionId;

    @Override
    public byte[] build() {
        return super.build();
    }

    @Override
    public JSONObject buildJsonObject() throws JSONException {
        JSONObject jsonObject = super.buildJsonObject();
        // A fresh data object is needed because BaseAction writes none.
        JSONObject dataObject = new JSONObject();
        dataObject.put(ACTION_KEY_ACTION, action);
        dataObject.put("question_id", questionId);
        jsonObject.put(ACTION_KEY_DATA, dataObject);
        Log.i(TAG, "buildJsonObject: " + jsonObject.toString());
        return jsonObject;
    }

    @Override
    public void initFromJsonObject(JSONObject jsonObject) throws JSONException {
        super.initFromJsonObject(jsonObject);
        JSONObject dataObject = jsonObject.getJSONObject(ACTION_KEY_DATA);
        action = dataObject.getString(ACTION_KEY_ACTION);
        // Both data keys are required; a missing one throws JSONException after the header has
        // been read.
        questionId = dataObject.getString("question_id");
    }

    public String getQuestionId() {
        return questionId;
    }

    @Override
    public String toString() {
        return "CancelQuestionAction{" +
                "questionId='" + questionId + '\'' +
                '}';
    }
}
