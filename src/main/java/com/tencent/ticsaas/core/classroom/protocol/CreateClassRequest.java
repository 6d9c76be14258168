/*
 * Builds the JSON body for creating a class. Setters fill the fields, and buildJsonString must be
 * called after them; it writes the fields into the inherited jsonObject along with a members array
 * and the nested settings object. The constructor picks the endpoint by passing "class" and
 * "create" to urlSplice. The body is logged from a reparsed copy with the password removed, while
 * the returned string keeps the password.
 */
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;
import com.tencent.ticsaas.core.classroom.ClassSettingInfo;
import com.tencent.ticsaas.core.member.BaseMemberInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建课堂请求
 **/

public class CreateClassRequest extends BaseRequest {

    private String platform;

    private String classTopic;

    private String classType;

    private long startTime;

    private long stopTime;

    private String password;

    private String teacherId;

    private List<BaseMemberInfo> memberInfos;

    private ClassSettingInfo settingInfo;


    public CreateClassRequest(String userId, String userToken) {
        super(userId, userToken);

        urlSplice("class", "create");
    }

    @Override
    public String buildJsonString() {
        try {
            jsonObject.put("platform", "Android");
            jsonObject.put("class_topic", this.classTopic);
            jsonObject.put("class_type", this.classType);
            jsonObject.put("start_time", this.startTime);
            jsonObject.put("stop_time", this.stopTime);
            // A null password or teacherId drops that key, because org.json's put removes a key
            // when it is given null.
            jsonObject.put("password", this.password);
            jsonObject.put("teacher_id", this.teacherId);

            // memberInfos and settingInfo must be set before this call. A null in either throws
            // NullPointerException, which the JSONException handler does not catch. An empty list
            // still yields an empty members array.
            JSONArray jsonArray = new JSONArray();
            for (BaseMemberInfo memberInfo : memberInfos) {
                JSONObject jsonInnerObject = new JSONObject();
                // Each member is reduced to its role and user_id.
                jsonInnerObject.put("role", memberInfo.getRole());
                jsonInnerObject.put("user_id", memberInfo.getUserId());
                jsonArray.put(jsonInnerObject);
            }
            jsonObject.put("members", jsonArray);
            jsonObject.put("settings", settingInfo.buildJsonObject());


        } catch (JSONException e) {
            // Only put failures land here; keys already added stay in jsonObject and are still
            // sent.
            Logger.e(TAG, "buildJsonString: ", e);
        }

        // The body is serialized once, so the logged copy and the returned body hold the same
        // data.
        String jsonStr = jsonObject.toString();

        // 日志中不输出课堂密码
        try {
            // Because the password is removed from a reparsed copy, the removal affects only the
            // log line and not jsonStr.
            JSONObject logObject = new JSONObject(jsonStr);
            logObject.remove("password");
            Logger.i(TAG, "buildJsonString: " + logObject);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonStr;
    }

    public CreateClassRequest setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public CreateClassRequest setClassTopic(String classTopic) {
        this.classTopic = classTopic;
        return this;
    }

    public CreateClassRequest setClassType(String classType) {
        this.classType = classType;
        return this;
    }

    public CreateClassRequest setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public CreateClassRequest setStopTime(long stopTime) {
        this.stopTime = stopTime;
        return this;
    }

    public CreateClassRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public CreateClassRequest setTeacherId(String teacherId) {
        this.teacherId = teacherId;
        return this;
    }

    public CreateClassRequest setMemberInfos(List<BaseMemberInfo> memberInfos) {
        this.memberInfos = memberInfos;
        return this;
    }

    public CreateClassRequest setSettingInfo(ClassSettingInfo settingInfo) {
        this.settingInfo = settingInfo;
        return this;
    }
}
