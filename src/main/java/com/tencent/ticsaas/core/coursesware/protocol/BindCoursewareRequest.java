/*
 * Builds the body that links a document to a class; class_id and doc_id go into the inherited
 * jsonObject when buildJsonString runs.
 */
package com.tencent.ticsaas.core.coursesware.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;

public class BindCoursewareRequest extends BaseRequest {

    private long classId;
    private String docId;

    public BindCoursewareRequest(String userId, String token) {
        super(userId, token);
        urlSplice("document", "bind");
    }

    @Override
    public String buildJsonString() {
        try {
            // classId is a primitive, so an unset id is sent as 0, while a null docId drops the
            // doc_id key.
            jsonObject.put("class_id", classId);
            jsonObject.put("doc_id", docId);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }

    public BindCoursewareRequest setClassId(long classId) {
        this.classId = classId;
        return this;
    }

    public BindCoursewareRequest setDocId(String docId) {
        this.docId = docId;
        return this;
    }
}
