/*
 * Parses one page of the runtime member list. When the base class has parsed the reply and code is
 * 0, it reads finish and total, then builds a MemberInfo from each object in "list" using that
 * class's initFromJson. The list is created up front, so getMemberInfos never returns null.
 */
package com.tencent.ticsaas.core.member.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;
import com.tencent.ticsaas.core.member.MemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryMemberListResponse extends BaseResponse {

    private int total;
    private boolean isFinish;
    private List<MemberInfo> memberInfos = new ArrayList<>();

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
            // finish is read before total, so if finish is missing, neither total nor the list is
            // filled.
            isFinish = jsonObject.getBoolean("finish");
            total = jsonObject.getInt("total");
            JSONArray memberInfosJsonArray = jsonObject.getJSONArray("list");
            if (memberInfosJsonArray == null) {
                Logger.e(TAG, "initFromJson: not found members JSONArray");
                return;
            }
            int size = memberInfosJsonArray.length();
            for (int i = 0; i < size; i++) {
                // Shadows the response's jsonObject field; here it is the current element of the
                // array.
                JSONObject jsonObject = memberInfosJsonArray.getJSONObject(i);
                MemberInfo runtimeMemberInfo = new MemberInfo();
                runtimeMemberInfo.initFromJson(jsonObject);
                memberInfos.add(runtimeMemberInfo);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public boolean isFinish() {
        return isFinish;
    }

    public List<MemberInfo> getMemberInfos() {
        return memberInfos;
    }

    @Override
    public String toString() {
        // Unlike the getters, this output also reports total.
        return "QueryMemberListResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", total=" + total +
                ", finish=" + isFinish +
                ", memberInfos=" + listToString(memberInfos) +
                '\'' +
                '}';
    }
}
