/*
 * Carries a registration for the org/register path: user id, nickname, role, head teacher, a
 * TClassStructInfo for the school-level fields, and the request's own grade and class. It is
 * filled either through Builder or later from JSON with initFromJsonString, and both constructors
 * splice the same path. buildJsonString merges the two sources into one flat body. City, area,
 * school and app id come from classStructInfo, while grade, class, nickname, role and head teacher
 * come from the fields here.
 */
package com.tencent.ticsaas.core.tclass.protocol;

import android.text.TextUtils;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;
import com.tencent.ticsaas.core.tclass.TClassStructInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 注册信息
 */

public class RegisterClassStructRequest extends BaseRequest {

    String             nickname;
    /**
     * The "student" default holds only for the userId constructor. The builder constructor
     * replaces it with builder.role, which is null when role() was never called.
     */
    String             role = "student";
    String             headTeacherName;

    /**
     * Source of the school-level keys in buildJsonString. It is null after the userId constructor
     * until initFromJsonString runs.
     */
    TClassStructInfo classStructInfo;
    private String               gradeName;
    private int                  gradeId;
    private String               className;
    private int                  classId;

    /**
     * Copies every builder field as it is, with null or 0 for fields never set, and then splices
     * the URL.
     */
    private RegisterClassStructRequest(Builder builder) {
        super(builder.userId);
        this.nickname = builder.nickname;
        this.role = builder.role;
        this.headTeacherName = builder.headTeacherName;
        this.classStructInfo = builder.classStructInfo;
        this.gradeName = builder.gradeName;
        this.gradeId = builder.gradeId;
        this.className = builder.className;
        this.classId = builder.classId;
        urlSplice("org", "register");
    }

    /**
     * Leaves nickname, head teacher, classStructInfo, grade and class unset, so initFromJsonString
     * must run before buildJsonString.
     */
    public RegisterClassStructRequest(String userId) {
        super(userId);
        urlSplice("org", "register");
    }

    public void initFromJsonString(String jsonString) {
        // Null or empty input returns with every field unchanged.
        if (TextUtils.isEmpty(jsonString)) {
            Logger.e(TAG,"initFromJson: invalid response: " + jsonString);
            return;
        }
        JSONTokener jsonTokener = new JSONTokener(jsonString);
        try {
            // The top-level value must be a JSON object; the catch handles only JSONException.
            jsonObject = (JSONObject) jsonTokener.nextValue();
            // School-level fields are rebuilt from the same object first, so a missing key below
            // does not leave classStructInfo null. Grade and class stay on this request, not on
            // classStructInfo, because its initFromJson never reads them.
            classStructInfo = new TClassStructInfo();
            classStructInfo.initFromJson(jsonObject);
            // Keys are read in this order, and a missing key stops the rest. For example, without
            // "grade_id", nickname, sdkAppId and the head teacher are set, while grade, class and
            // role keep their earlier values. sdkAppId and classStructInfo both read "sdkappid",
            // so the two agree.
            nickname = jsonObject.getString("nickname");
            sdkAppId = jsonObject.getInt("sdkappid");
            headTeacherName = jsonObject.getString("headteacher_name");
            gradeId = jsonObject.getInt("grade_id");
            gradeName = jsonObject.getString("grade_name");
            classId = jsonObject.getInt("class_id");
            className = jsonObject.getString("class_name");
            role = jsonObject.getString("role");
        } catch (JSONException e) {
            Logger.e(TAG,"initFromJonString: ", e);
        }
    }

    @Override
    public String buildJsonString() {
        // classStructInfo must be non-null here. A null value passed to put removes that key in
        // org.json, so an unset nickname, role or head teacher leaves its key out of the body.
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("nickname", nickname);
            jsonObject.put("role", role);

            // sdkappid is taken from classStructInfo here, not from the base sdkAppId field.
            jsonObject.put("city_name", classStructInfo.getCityName());
            jsonObject.put("sdkappid", classStructInfo.getSdkAppId());
            jsonObject.put("area_name", classStructInfo.getAreaName());
            jsonObject.put("area_id", classStructInfo.getAreaId());
            jsonObject.put("school_name", classStructInfo.getSchoolName());
            jsonObject.put("school_id", classStructInfo.getSchoolId());

            // Grade and class ids never set on the builder go out as 0.
            jsonObject.put("grade_name", gradeName);
            jsonObject.put("grade_id", gradeId);
            jsonObject.put("class_name", className);
            jsonObject.put("class_id", classId);

            jsonObject.put("headteacher_name", headTeacherName);
        }catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        // classStructInfo is inlined through its own toString.
        return "{" +
                "\"nickname\":\"" + nickname + '\"' +
                ",\"role\":\"" + role + '\"' +
                ",\"headTeacherName\":\"" + headTeacherName + '\"' +
                ",\"classStructInfo\":" + classStructInfo +
                ",\"gradeName\":\"" + gradeName + '\"' +
                ",\"gradeId\":" + gradeId +
                ",\"className\":\"" + className + '\"' +
                ",\"classId\":" + classId +
                '}';
    }

    public String getNickname() {
        return nickname;
    }

    public String getRole() {
        return role;
    }

    public String getHeadTeacherName() {
        return headTeacherName;
    }

    public TClassStructInfo getClassStructInfo() {
        return classStructInfo;
    }

    public String getGradeName() {
        return gradeName;
    }

    public int getGradeId() {
        return gradeId;
    }

    public String getClassName() {
        return className;
    }

    public int getClassId() {
        return classId;
    }

    /**
     * A plain chain of setters. build passes every value to the private constructor without
     * checking any of them.
     */
    public static final class Builder {
        private            String               userId;
        private            String               nickname;
        private            String               role;
        private            String               headTeacherName;
        private            TClassStructInfo classStructInfo;
        private            String               gradeName;
        private            int                  gradeId;
        private            String               className;
        private            int                  classId;

        public Builder() {
        }

        public Builder userId(String val) {
            userId = val;
            return this;
        }

        public Builder nickname(String val) {
            nickname = val;
            return this;
        }

        public Builder role(String val) {
            role = val;
            return this;
        }

        public Builder headTeacherName(String val) {
            headTeacherName = val;
            return this;
        }

        public Builder classStructInfo(TClassStructInfo val) {
            classStructInfo = val;
            return this;
        }

        public Builder gradeName(String val) {
            gradeName = val;
            return this;
        }

        public Builder gradeId(int val) {
            gradeId = val;
            return this;
        }

        public Builder className(String val) {
            className = val;
            return this;
        }

        public Builder classId(int val) {
            classId = val;
            return this;
        }

        public RegisterClassStructRequest build() {
            return new RegisterClassStructRequest(this);
        }
    }

}
