/*
 * Parses the create-class reply. It relies on super.initFromJsonString to fill jsonObject, code
 * and msg, and reads class_id only when code is 0.
 */
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;

import org.json.JSONException;

/**
 * 创建课堂响应
 **/

public class CreateClassResponse extends BaseResponse {

    private String classId;

    @Override
    public void initFromJsonString(String jsonString) {
        super.initFromJsonString(jsonString);

        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: jsonObject is null");
            return;
        }

        // A nonzero code skips the body and leaves classId null, so callers should check code
        // before using getClassId.
        if (code != 0) {
            Logger.e(TAG, "CreateClassResponse: error happen:" + msg);
            return;
        }

        try {
            // If class_id is absent, the exception is logged and classId stays null.
            this.classId = jsonObject.getString("class_id");

        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public String getClassId() {
        return classId;
    }

    @Override
    public String toString() {
        return "CreateClassResponse{" +
                "classId='" + classId + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
