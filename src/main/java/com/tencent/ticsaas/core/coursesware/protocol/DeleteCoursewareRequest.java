/*
 * Builds a single request body that deletes several documents at once, sending their ids as a JSON
 * array under doc_ids.
 */
package com.tencent.ticsaas.core.coursesware.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *  删除课件（支持批量）
 */
public class DeleteCoursewareRequest extends BaseRequest {

    private List<String> docIds;

    public DeleteCoursewareRequest(String userId, String token) {
        super(userId, token);
        urlSplice("document", "delete");
    }

    @Override
    public String buildJsonString() {
        try {
            // The array follows the list's iteration order. The list is read here, not when
            // setDocIds is called, so changes made to it before building are sent.
            JSONArray docArray = new JSONArray(docIds);
            jsonObject.put("doc_ids", docArray);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }

    public DeleteCoursewareRequest setDocIds(List<String> docIds) {
        this.docIds = docIds;
        return this;
    }
}
