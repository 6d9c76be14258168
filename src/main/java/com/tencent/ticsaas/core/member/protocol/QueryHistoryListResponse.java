/*
 * Parses one page of the class's history member list. When the base class has parsed the string
 * and code is 0, it reads next_index and finish, then turns each object in the "members" array
 * into a HistoryMemberInfo through that class's own initFromJson. On an error, fields keep
 * whatever was read before it.
 */
package com.tencent.ticsaas.core.member.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;
import com.tencent.ticsaas.core.member.HistoryMemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHistoryListResponse extends BaseResponse {

    /**
     * Stays 0 when the reply has an error code or has no next_index.
     */
    private int nextIndex;
    private boolean isFinish;
    private List<HistoryMemberInfo> historyMemberInfos = new ArrayList<>();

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
            nextIndex = jsonObject.getInt("next_index");
            // next_index is read first, so a reply missing finish still keeps nextIndex, but
            // isFinish stays false and the list stays empty.
            isFinish = jsonObject.getBoolean("finish");
            JSONArray memberInfosJsonArray = jsonObject.getJSONArray("members");
            if (memberInfosJsonArray == null) {
                Logger.e(TAG, "initFromJson: not found members JSONArray");
                return;
            }
            int size = memberInfosJsonArray.length();
            for (int i = 0; i < size; i++) {
                // This local shadows the response's jsonObject field, so inside the loop it refers
                // to the current array element.
                JSONObject jsonObject = memberInfosJsonArray.getJSONObject(i);
                HistoryMemberInfo historyMemberInfo = new HistoryMemberInfo();
                historyMemberInfo.initFromJson(jsonObject);
                // Entries are added in the array's order, each after its own initFromJson has run.
                historyMemberInfos.add(historyMemberInfo);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public List<HistoryMemberInfo> getHistoryMemberInfos() {
        return historyMemberInfos;
    }

    @Override
    public String toString() {
        return "QueryHistoryListResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", nextIndex=" + nextIndex +
                ", isFinish=" + isFinish +
                ", historyMemberInfos=" + listToString(historyMemberInfos) +
                '}';
    }
}
