/*
 * Parses the class-detail reply: the base class reads code and message, then, only when the code
 * is 0, the "class_info" object is handed to ClassDetailInfo to fill its fields.
 */
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;
import com.tencent.ticsaas.core.classroom.ClassDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级详情应答，详情在 "class_info" 对象中
 */
public class QueryClassInfoResponse extends BaseResponse {

    /**
     * Created up front so getClassDetailInfo and toString never see null, even after an error code.
     */
    private ClassDetailInfo classDetailInfo = new ClassDetailInfo();

    @Override
    public void initFromJsonString(String jsonString) {
        // The base call must run first, because it sets jsonObject, code and msg, which every
        // following check reads.
        super.initFromJsonString(jsonString);
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: jsonObject is null");
            return;
        }
        if (code != 0) {
            Logger.e(TAG, "initFromJsonString: get error code:" + code);
            return;
        }
        try {
            // getJSONObject throws when the key is missing or not an object; the catch then leaves
            // classDetailInfo as it was created.
            JSONObject classInfoObject = jsonObject.getJSONObject("class_info");
            classDetailInfo.initFromJson(classInfoObject);
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public ClassDetailInfo getClassDetailInfo() {
        return classDetailInfo;
    }

    @Override
    public String toString() {
        return "QueryClassInfoResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", classDetailInfo=" + classDetailInfo.toString() +
                '}';
    }
}
