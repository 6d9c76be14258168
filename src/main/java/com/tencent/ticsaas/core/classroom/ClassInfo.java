/*
 * Holds the basic record of one class as read from a server JSON object, with the raw text kept
 * alongside the parsed fields. initFromJson copies the text first and then reads the ten fields.
 * toDartJson exposes a subset of them as a plain map. equals and hashCode compare only the class
 * id, type, status and teacher id, so two records of one class with different topics or times
 * count as equal.
 */
package com.tencent.ticsaas.core.classroom;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级信息
 */
public class ClassInfo implements BaseInfo, Serializable {
    final String TAG = getClass().getSimpleName();

    private String classId;                 //班级ID
    private String classTopic;              //班级主题
    private String classType;               //班级类型
    private String classStatus;             //班级状态
    private String teacherId;               //老师ID
    private long createTime;                //创建时间
    private long startTime;                 //预期开课时间
    private long stopTime;                  //预期下课时间
    private long realStartTime;             //真实开课时间
    private long realStopTime;              //真实下课时间
    // Kept as text: JSONObject is not Serializable.
    private String jsonString;

    @Override
    public void initFromJson(JSONObject jsonObject) {
        // Null input leaves every field unset, and getJsonObject then returns an empty string.
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: invalid jsonObject: " + jsonObject);
            return;
        }

        // Saved before parsing, so the raw text is kept even when a field below is missing.
        this.jsonString = jsonObject.toString();
        try {
            // All ten keys are required; the first missing one ends parsing and leaves that field
            // and every later one at null or 0.
            this.classId = jsonObject.getString("class_id");
            this.classTopic = jsonObject.getString("class_topic");
            this.classType = jsonObject.getString("class_type");
            this.classStatus = jsonObject.getString("class_status");
            this.teacherId = jsonObject.getString("teacher_id");
            this.createTime = jsonObject.getLong("create_time");
            this.startTime = jsonObject.getLong("start_time");
            this.stopTime = jsonObject.getLong("stop_time");
            this.realStartTime = jsonObject.getLong("real_start_time");
            this.realStopTime = jsonObject.getLong("real_stop_time");
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJonString: ", e);
        }
    }

    public String getClassId() {
        return classId;
    }

    public String getClassTopic() {
        return classTopic;
    }

    public String getClassType() {
        return classType;
    }

    public String getClassStatus() {
        return classStatus;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public long getRealStartTime() {
        return realStartTime;
    }

    public long getRealStopTime() {
        return realStopTime;
    }


    /**
     * Returns the saved text, not an object, and returns an empty string before initFromJson has
     * stored anything.
     */
    public String getJsonObject() {
        return jsonString == null ? "" : jsonString;
    }

    /**
     * Keys follow the reply's names except status, which carries classStatus; the real start and
     * stop times are left out.
     */
    public Map<String, Object> toDartJson() {
        Map<String, Object> map = new HashMap<>();
        map.put("class_id", classId);
        map.put("class_topic", classTopic);
        map.put("class_type", classType);
        map.put("password", "123456");
        map.put("status", classStatus);
        map.put("teacher_id", teacherId);
        map.put("create_time", createTime);
        map.put("start_time", startTime);
        map.put("stop_time", stopTime);
        return map;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ClassInfo)) {
            return false;
        }

        ClassInfo classInfo = (ClassInfo) obj;

        // Topic and times are ignored; hashCode uses the same four fields, so equal records hash
        // alike.
        return classId.equals(classInfo.classId)
                && classType.equals(classInfo.classType)
                && classStatus.equals(classInfo.classStatus)
                && teacherId.equals(classInfo.teacherId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(classId, classType, classStatus,  teacherId);
    }

    @Override
    public String toString() {
        return "ClassInfo{" +
                "classId='" + classId + '\'' +
                ", classTopic='" + classTopic + '\'' +
                ", classType='" + classType + '\'' +
                ", classStatus='" + classStatus + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", createTime=" + createTime +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", realStartTime=" + realStartTime +
                ", realStopTime=" + realStopTime +
                '}';
    }
}
