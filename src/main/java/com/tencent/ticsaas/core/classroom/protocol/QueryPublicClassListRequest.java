/*
 * Builds the same paged query as the user class list, with create_time_desc always true, but
 * urlSplice receives "class", "public" and "list". Only the status filter is sent, fixed in the
 * constructor to three values.
 */
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 查询公开课程列表
 **/

public class QueryPublicClassListRequest extends BaseRequest {

    private String[] classStatus;

    private int index;

    private int size;

    public QueryPublicClassListRequest(String userId, String userToken) {
        super(userId, userToken);

        urlSplice("class", "public", "list");

        // This array has no setter, and no class_type key is written for this request.
        classStatus = new String[]{"will", "ing", "end"};
    }

    @Override
    public String buildJsonString() {
        try {
            jsonObject.put("platform", "Android");
            // index and size are 0 when their setters were not called.
            jsonObject.put("index", this.index);
            jsonObject.put("size", this.size);
            jsonObject.put("create_time_desc", true);

            JSONArray statusJsonArray = new JSONArray(Arrays.asList(classStatus));
            jsonObject.put("class_status", statusJsonArray);

        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }

        return jsonObject.toString();
    }

    public QueryPublicClassListRequest setIndex(int index) {
        this.index = index;
        return this;
    }

    public QueryPublicClassListRequest setSize(int size) {
        this.size = size;
        return this;
    }
}
