/*
 * Builds the body that asks for one document's details by doc_id.
 */
package com.tencent.ticsaas.core.coursesware.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;

public class QueryCoursewareInfoRequest extends BaseRequest {

    private String docId;

    public QueryCoursewareInfoRequest(String userId, String token) {
        super(userId, token);
        urlSplice("document", "info");
    }

    @Override
    public String buildJsonString() {
        try {
            // A null docId drops the key, leaving a body without doc_id.
            jsonObject.put("doc_id", docId);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }

    /**
     * Overwrites the inherited token that the constructor set, and returns this for chaining.
     */
    public QueryCoursewareInfoRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public QueryCoursewareInfoRequest setDocId(String docId) {
        this.docId = docId;
        return this;
    }
}
