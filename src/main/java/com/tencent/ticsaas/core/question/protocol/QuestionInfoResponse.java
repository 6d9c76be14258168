/*
 * Parses a question's details from the server: its id, name, type, option texts, start time and
 * time limit. The base class parses the string first and sets jsonObject and code. Parsing returns
 * early on a null object or a non-zero code, leaving every field at its default.
 */
package com.tencent.ticsaas.core.question.protocol;

import android.util.Log;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;
import com.tencent.ticsaas.util.Utils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class QuestionInfoResponse extends BaseResponse {

    private String questionId;
    private int cType;
    private String questionName;
    private List<String> options;
    private long startTime;
    private long limitTime;

    {
        options = new LinkedList<>();
        // -1 means the type was never read. It survives only when parsing stops before the type
        // line, because optInt stores 0 when "type" is missing.
        cType = -1;
    }

    @Override
    public void initFromJsonString(String jsonString) {
        super.initFromJsonString(jsonString);
        if (null == jsonObject) {
            return;
        }
        if (0 != code) {
            Logger.e(TAG, "initFromJsonString: got error:" + code);
            return;
        }

        try {
            // The four required keys are read with throwing getters in this order. A missing
            // question_name, for example, leaves limitTime, startTime, cType and options unset.
            questionId = jsonObject.getString("question_id");
            questionName = jsonObject.getString("question_name");
            limitTime = jsonObject.getLong("limit_time");
            startTime = jsonObject.getLong("start_time");
            cType = jsonObject.optInt("type");

            // Options are appended in the server's order. A missing array leaves the list empty
            // but keeps the scalar fields already read.
            JSONArray array = jsonObject.optJSONArray("options");
            if (null == array) {
                Log.e(TAG, "something wrong happened, not found opions array");
                return;
            }
            int itemCount = array.length();
            for (int i = 0; i < itemCount; i++) {
                String option = array.getString(i);
                options.add(option);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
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

    /**
     * The live list is returned, and it is never null because it is created at construction.
     */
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
        // cType is not part of this text.
        return "QuestionInfoResponse{" +
                "questionId='" + questionId + '\'' +
                ", questionName='" + questionName + '\'' +
                ", options=" + Utils.listToString(options) +
                ", startTime=" + startTime +
                ", limitTime=" + limitTime +
                '}';
    }
}
