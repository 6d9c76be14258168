/*
 * Builds the body for editing an existing class. It sends the same fields as creation plus
 * class_id; members is always an empty array, and settings is nested from ClassSettingInfo.
 * urlSplice receives "class" and "modify". The setters must run before buildJsonString, and the
 * body is logged from a reparsed copy without the password, while the returned string keeps it.
 */
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;
import com.tencent.ticsaas.core.classroom.ClassSettingInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂编辑请求
 **/

public class ModifyClassRequest extends BaseRequest {

    private String platform;

    private long classId;

    private String classTopic;

    private String classType;

    private long startTime;

    private long stopTime;

    private String password;

    private String teacherId;

    private ClassSettingInfo settingInfo;


    public ModifyClassRequest(String userId, String userToken) {
        super(userId, userToken);

        urlSplice("class", "modify");
    }

    @Override
    public String buildJsonString() {
        try {
            jsonObject.put("platform", "Android");
            // class_id is 0 if setClassId was not called.
            jsonObject.put("class_id", this.classId);
            jsonObject.put("class_topic", this.classTopic);
            jsonObject.put("class_type", this.classType);
            jsonObject.put("start_time", this.startTime);
            jsonObject.put("stop_time", this.stopTime);
            // A null password or teacherId drops that key, because put removes a key when it is
            // given null.
            jsonObject.put("password", this.password);
            jsonObject.put("teacher_id", this.teacherId);

            // 成员列表传空数组
            JSONArray jsonArray = new JSONArray();
            // An empty array still writes a members key.
            jsonObject.put("members", jsonArray);

            // settingInfo must be set first; a null here throws NullPointerException, which the
            // JSONException handler does not catch.
            jsonObject.put("settings", settingInfo.buildJsonObject());


        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }

        // The body is serialized once, so the logged copy and the returned body hold the same
        // data.
        String jsonStr = jsonObject.toString();

        // 日志中不输出课堂密码
        try {
            // The password is removed only from this reparsed copy, so jsonStr still holds it.
            JSONObject logObject = new JSONObject(jsonStr);
            logObject.remove("password");
            Logger.i(TAG, "buildJsonString: " + logObject);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonStr;
    }

    public ModifyClassRequest setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public ModifyClassRequest setClassId(long classId) {
        this.classId = classId;
        return this;
    }

    public ModifyClassRequest setClassTopic(String classTopic) {
        this.classTopic = classTopic;
        return this;
    }

    public ModifyClassRequest setClassType(String classType) {
        this.classType = classType;
        return this;
    }

    public ModifyClassRequest setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public ModifyClassRequest setStopTime(long stopTime) {
        this.stopTime = stopTime;
        return this;
    }

    public ModifyClassRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public ModifyClassRequest setTeacherId(String teacherId) {
        this.teacherId = teacherId;
        return this;
    }

    public ModifyClassRequest setSettingInfo(ClassSettingInfo settingInfo) {
        this.settingInfo = settingInfo;
        return this;
    }
}
