/*
 * Builds the JSON body that registers an uploaded document. The setters chain and store values,
 * and buildJsonString copies them into the inherited jsonObject under snake_case keys.
 */
package com.tencent.ticsaas.core.coursesware.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;

/**
 * Body for adding a document record. The endpoint is set by urlSplice("document", "add").
 */
public class AddCoursewareRequest extends BaseRequest {

    private String docName;
    private String docUrl;
    private String docExt;
    /**
     * Sent as a JSON number and defaults to 0 when never set.
     */
    private int docSize;
    private String docMd5;
    // 文件权限，private为私有文件，public为共有文件
    private String permission;
    /**
     * Defaults to false, so the body always carries is_transcode.
     */
    private boolean isTranscode;

    public AddCoursewareRequest(String userId, String token) {
        super(userId, token);
        urlSplice("document", "add");
    }

    @Override
    public String buildJsonString() {
        try {
            // org.json drops a key whose value is null, so string fields that were never set are
            // left out of the body instead of being sent as null.
            jsonObject.put("doc_name", docName);
            jsonObject.put("doc_url", docUrl);
            jsonObject.put("doc_ext", docExt);
            jsonObject.put("doc_size", docSize);
            jsonObject.put("doc_md5", docMd5);
            jsonObject.put("permission", permission);
            jsonObject.put("is_transcode", isTranscode);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        // Writes into the inherited jsonObject, so calling this again overwrites the same keys and
        // returns the same object's text.
        return jsonObject.toString();
    }

    public AddCoursewareRequest setDocName(String docName) {
        this.docName = docName;
        return this;
    }

    public AddCoursewareRequest setDocUrl(String docUrl) {
        this.docUrl = docUrl;
        return this;
    }

    public AddCoursewareRequest setDocExt(String docExt) {
        this.docExt = docExt;
        return this;
    }

    public AddCoursewareRequest setDocSize(int docSize) {
        this.docSize = docSize;
        return this;
    }

    public AddCoursewareRequest setDocMd5(String docMd5) {
        this.docMd5 = docMd5;
        return this;
    }

    public AddCoursewareRequest setPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public AddCoursewareRequest setTranscode(boolean transcode) {
        isTranscode = transcode;
        return this;
    }
}
