/*
 * Parses a page of the class list: after the base class reads code and message, a zero code leads
 * to reading the finish flag, the total count and the "list" array, each entry becoming a
 * ClassInfo.
 */
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;
import com.tencent.ticsaas.core.classroom.ClassInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级列表应答（class/list 与 class/public/list 共用）
 */
public class QueryClassListResponse extends BaseResponse {

    private int total;
    private boolean isFinish;
    /**
     * Starts empty and is only appended to, so a second initFromJsonString call adds to the
     * entries of the first.
     */
    private List<ClassInfo> classInfos = new ArrayList<>();

    @Override
    public void initFromJsonString(String jsonStr) {
        super.initFromJsonString(jsonStr);
        if (jsonObject == null) {
            return;
        }
        if (code != 0) {
            Logger.e(TAG, "initFromJsonString: got error:" + code);
            return;
        }
        try {
            // The fields are read in order inside one try, so a missing "total" leaves isFinish
            // set and the list empty, and a bad entry keeps the entries before it.
            isFinish = jsonObject.getBoolean("finish");
            total = jsonObject.getInt("total");
            JSONArray classInfosJsonArray = jsonObject.getJSONArray("list");
            int size = classInfosJsonArray.length();
            for (int i = 0; i < size; i++) {
                // This local jsonObject is the list entry, not the whole response.
                JSONObject jsonObject = classInfosJsonArray.getJSONObject(i);
                ClassInfo classInfo = new ClassInfo();
                classInfo.initFromJson(jsonObject);
                classInfos.add(classInfo);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public int getTotal() {
        return total;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public List<ClassInfo> getClassInfos() {
        return classInfos;
    }

    @Override
    public String toString() {
        return "QueryClassListResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", total=" + total +
                ", finish=" + isFinish +
                ", classInfos=" + listToString(classInfos) +
                '}';
    }
}
