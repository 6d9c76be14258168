/*
 * Parses a list reply after the base class has turned the string into jsonObject. It reads a
 * total, a finish flag and one BaseCoursewareInfo per entry of the "list" array.
 */
package com.tencent.ticsaas.core.coursesware.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;
import com.tencent.ticsaas.core.coursesware.BaseCoursewareInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListCourseWareResponse extends BaseResponse {

    private int total;
    /**
     * Defaults to true, and stays true when the reply has no finish key.
     */
    private boolean isFinish = true;
    private List<BaseCoursewareInfo> courseWareInfoList;

    public ListCourseWareResponse() {
        courseWareInfoList = new ArrayList<>();
    }

    @Override
    public void initFromJsonString(String jsonStr) {
        super.initFromJsonString(jsonStr);
        // Returns with an empty list when the base class produced no object; code is not checked
        // here.
        if (jsonObject == null) {
            return;
        }

        try {
            isFinish = jsonObject.optBoolean("finish", true);
            // total and list are required, and a missing one throws, which leaves the list empty.
            total = jsonObject.getInt("total");

            JSONArray courseWareArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < courseWareArray.length(); i++) {
                // This local shadows the response's jsonObject field inside the loop. A non-object
                // entry throws and stops the loop, but entries already added are kept.
                JSONObject jsonObject = courseWareArray.getJSONObject(i);
                BaseCoursewareInfo info = new BaseCoursewareInfo();
                // Entries with missing keys are still appended, only partly filled, because
                // initFromJson catches its own errors.
                info.initFromJson(jsonObject);
                Logger.i(TAG, "initFromJsonString: " + info.toString());
                courseWareInfoList.add(info);
            }

        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<BaseCoursewareInfo> getCourseWareInfoList() {
        return courseWareInfoList;
    }

    @Override
    public String toString() {
        return "ListCourseWareResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", total=" + total +
                ", isFinish=" + isFinish +
                ", coursewareInfoList=" + listToString(courseWareInfoList) +
                '}';
    }
}
