/*
 * Builds the body that removes a document's link to a class, with the same class_id and doc_id
 * keys as the bind request.
 */
package com.tencent.ticsaas.core.coursesware.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;

public class UnbindCoursewareRequest extends BaseRequest {

    private long classId;
    private String docId;

    public UnbindCoursewareRequest(String userId, String token) {
        super(userId, token);
        urlSplice("document", "unbind");
    }

    @Override
    public String buildJsonString() {
        try {
            // An unset classId is sent as 0 because it is a primitive long, while an unset docId
            // is null and its key is dropped.
            jsonObject.put("class_id", classId);
            jsonObject.put("doc_id", docId);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }

    public UnbindCoursewareRequest setClassId(long classId) {
        this.classId = classId;
        return this;
    }

    public UnbindCoursewareRequest setDocId(String docId) {
        this.docId = docId;
        return this;
    }
}
