/*
 * Builds the paged list query body. index picks the page, and the page size is fixed at 100
 * because there is no setter for it.
 */
package com.tencent.ticsaas.core.coursesware.protocol;

import android.text.TextUtils;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;

public class ListCourseWareRequest extends BaseRequest {

    private String uploader;
    private int index = 0;
    private int size = 100;

    public ListCourseWareRequest(String userId, String token) {
        super(userId, token);
        urlSplice("document", "list");
    }

    @Override
    public String buildJsonString() {
        try {
            // TextUtils.isEmpty treats null and "" alike, so either one leaves out the owner key.
            if (!TextUtils.isEmpty(uploader)) {
                jsonObject.put("owner", uploader);
            }
            jsonObject.put("size", size);
            jsonObject.put("index", index);
            // Both permission values are always requested. For example, setIndex(2) with an empty
            // uploader adds size 100, index 2 and permissions ["public","private"].
            JSONArray array = new JSONArray();
            array.put("public");
            array.put("private");
            jsonObject.put("permissions", array);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }

    public ListCourseWareRequest setUploader(String uploader) {
        this.uploader = uploader;
        return this;
    }

    public ListCourseWareRequest setIndex(int index) {
        this.index = index;
        return this;
    }


}
