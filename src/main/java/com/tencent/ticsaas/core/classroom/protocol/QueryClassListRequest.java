/*
 * Builds a paged query for the user's class list. index and size come from setters,
 * create_time_desc is always true, and the status and type filters are fixed in the constructor to
 * three values each. urlSplice receives "class" and "list".
 */
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 查询用户课程列表
 **/

public class QueryClassListRequest extends BaseRequest {

    private String[] classStatus;

    private String[] classTypes;

    private int index;

    private int size;

    public QueryClassListRequest(String userId, String userToken) {
        super(userId, userToken);

        urlSplice("class", "list");

        // These arrays have no setters, so every query sends all three statuses and all three
        // types.
        classStatus = new String[]{"will", "ing", "end"};
        classTypes = new String[]{"public", "1v1", "1vN"};
    }

    @Override
    public String buildJsonString() {
        try {
            jsonObject.put("platform", "Android");
            // index and size are 0 when their setters were not called.
            jsonObject.put("index", this.index);
            jsonObject.put("size", this.size);
            jsonObject.put("create_time_desc", true);

            // Arrays.asList wraps the array so that the JSONArray collection constructor copies
            // each string in order.
            JSONArray statusJsonArray = new JSONArray(Arrays.asList(classStatus));
            jsonObject.put("class_status", statusJsonArray);

            JSONArray typeJsonArray = new JSONArray(Arrays.asList(classTypes));
            jsonObject.put("class_type", typeJsonArray);

        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }

        return jsonObject.toString();
    }

    public QueryClassListRequest setIndex(int index) {
        this.index = index;
        return this;
    }

    public QueryClassListRequest setSize(int size) {
        this.size = size;
        return this;
    }
}
