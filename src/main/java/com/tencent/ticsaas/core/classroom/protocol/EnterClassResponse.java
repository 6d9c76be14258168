/*
 * Parses the enter-class reply into the IM sdkappid plus class and user info objects. After the
 * base parse, a missing object or a nonzero code returns early and leaves the defaults in place.
 * Otherwise, the class_info and member_info objects are passed to the initFromJson methods of
 * TICClassInfo and TICUserInfo.
 */
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.classroom.TICClassInfo;
import com.tencent.ticsaas.classroom.TICUserInfo;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * classInfo and userInfo start as empty instances, so the getters and toString have objects to
 * work with even when parsing stops early, unless a setter has stored null.
 */
public class EnterClassResponse extends BaseResponse {

    // im 的 appid
    private int sdkappid;
    // 课堂信息
    private TICClassInfo classInfo = new TICClassInfo();
    // 用户信息
    private TICUserInfo userInfo = new TICUserInfo();

    @Override
    public void initFromJsonString(String jsonString) {
        super.initFromJsonString(jsonString);

        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: jsonObject is null");
            return;
        }

        if (code != 0) {
            Logger.e(TAG, "EnterClassResponse: error happen:" + msg);
            return;
        }

        // The reads run in order. A missing sdkappid leaves both info objects untouched, while a
        // missing member_info still leaves classInfo already filled.
        try {
            sdkappid = jsonObject.getInt("sdkappid");
            JSONObject classInfoObject = jsonObject.getJSONObject("class_info");
            classInfo.initFromJson(classInfoObject);

            JSONObject memberInfoObject = jsonObject.getJSONObject("member_info");
            userInfo.initFromJson(memberInfoObject);

        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }
    }

    public int getSdkappid() {
        return sdkappid;
    }

    public void setSdkappid(int sdkappid) {
        this.sdkappid = sdkappid;
    }

    public TICClassInfo getClassInfo() {
        return classInfo;
    }

    /**
     * initFromJsonString fills whichever instance is current, so an object set here is the one
     * that gets populated.
     */
    public void setClassInfo(TICClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public TICUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(TICUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // toString is called on both info objects directly, so a null stored through either setter
        // throws here.
        return "EnterClassResponse{" +
                "sdkappid=" + sdkappid +
                ", classInfo=" + classInfo.toString() +
                ", userInfo=" + userInfo.toString() +
                '}';
    }
}
