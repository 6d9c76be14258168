/*
 * Holds one class's metadata parsed from a JSON object with snake_case keys, keeps the original
 * JSON text, and can export the fields as a map with those same keys. Instances are Serializable,
 * and every field is written when an instance is serialised, including the saved JSON text and the
 * tag string.
 */
package com.tencent.ticsaas.classroom;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TICClassInfo implements BaseInfo, Serializable {
    final String TAG = this.getClass().getSimpleName();
    private long classId;
    private String classTopic;
    private long startTime;
    private long stopTime;
    private String teacherId;
    private String chatGroupId;
    private String cmdGroupId;

    private String jsonString;

    @Override
    public void initFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: invalid jsonObject: " + jsonObject);
            return;
        }
        try {
            // The full text is saved first, so getJsonObject returns the input even when a later
            // key is missing.
            jsonString = jsonObject.toString();
            // Keys are read in order, and the first missing one ends parsing. Without teacher_id,
            // for example, class id, topic and times are set, but teacherId and both group ids
            // stay null on a fresh instance.
            classId = jsonObject.getLong("class_id");
            classTopic = jsonObject.getString("class_topic");
            startTime = jsonObject.getLong("start_time");
            stopTime = jsonObject.getLong("stop_time");
            teacherId = jsonObject.getString("teacher_id");
            chatGroupId = jsonObject.getString("chat_group_id");
            cmdGroupId = jsonObject.getString("cmd_group_id");
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJonString: ", e);
        }
    }

    public long getClassId() {
        return classId;
    }

    public String getClassTopic() {
        return classTopic;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public String getCmdGroupId() {
        return cmdGroupId;
    }

    /**
     * Returns the JSON text saved at parse time, not a JSONObject; it is null if initFromJson
     * never received a non-null object.
     */
    public String getJsonObject() {
        return jsonString;
    }

    /**
     * Uses the same keys as the input JSON. Numbers are boxed as Long, and fields never parsed
     * appear as null strings or 0.
     */
    public Map<String, Object> toDartJson() {
        Map<String, Object> classMap = new HashMap<>();
        classMap.put("class_id", classId);
        classMap.put("class_topic", classTopic);
        classMap.put("start_time", startTime);
        classMap.put("stop_time", stopTime);
        classMap.put("teacher_id", teacherId);
        classMap.put("chat_group_id", chatGroupId);
        classMap.put("cmd_group_id", cmdGroupId);
        return classMap;
    }

    @Override
    public String toString() {
        return "TICClassInfo{" +
                "classId='" + classId + '\'' +
                ", classTopic='" + classTopic + '\'' +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", teacherId='" + teacherId + '\'' +
                ", chatGroupId='" + chatGroupId + '\'' +
                ", cmdGroupId='" + cmdGroupId + '\'' +
                '}';
    }
}
