/*
 * Implements the class-structure calls by sending a request through the BaseManager helpers, then
 * passing the raw string reply to handleResponse with a fresh typed response object and the
 * caller's callback. Each call uses one fixed module tag (tcourse, org, user or school) for its
 * request, its reply and its errors. Transport errors go straight to CallbackHandler.notifyError
 * under that tag. Only the class-structure call keeps state: it stores the parsed structure in
 * classStructInfo, which the no-argument getter returns.
 */
package com.tencent.ticsaas.core.tclass;

import android.util.Log;

import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.callback.CallbackHandler;
import com.tencent.ticsaas.core.UrlUtils;
import com.tencent.ticsaas.core.base.BaseManager;
import com.tencent.ticsaas.core.base.NormalReponse;
import com.tencent.ticsaas.core.tclass.protocol.ClassStructRequest;
import com.tencent.ticsaas.core.tclass.protocol.ClassStructResponse;
import com.tencent.ticsaas.core.tclass.protocol.RegisterClassStructRequest;
import com.tencent.ticsaas.core.tclass.protocol.SchoolInfoRequest;
import com.tencent.ticsaas.core.tclass.protocol.SchoolInfoResponse;
import com.tencent.ticsaas.core.tclass.protocol.SingleRegisterRequest;
import com.tencent.ticsaas.core.tclass.protocol.SingleRegisterResponse;

public class TClassManager extends BaseManager implements TClassInterface {

    /**
     * Null until the first onSuccess of getClassStructInfo. An onError leaves the previous value
     * in place.
     */
    TClassStructInfo classStructInfo;

    /**
     * 班级结构信息，调用getClassStructInfo成功后赋值
     */
    public TClassStructInfo getClassStructInfo() {
        return classStructInfo;
    }

    /**
     * 根据班级的appid和学校id获取班级结构信息
     */
    @Override
    public void getClassStructInfo(final int sdkAppId, final int schoolId, final Callback callback) {
        Log.i(TAG, "getClassStructInfo sdkAppId: " + sdkAppId + "，schoolId: " + schoolId);
        // This is the only call that uses handleGetRequest; ClassStructRequest carries its
        // parameters in the URL query.
        handleGetRequest("tcourse", new ClassStructRequest(sdkAppId, schoolId),
                new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ClassStructResponse classStructResponse = new ClassStructResponse();
                        // Assigned before handleResponse fills the object, so a callback run inside
                        // handleResponse sees the new structure. It is also assigned when the
                        // server code is nonzero or data is empty; the object then has default
                        // fields and an empty grade map.
                        classStructInfo = classStructResponse.getClassStructInfo();
                        handleResponse("tcourse", data, classStructResponse, callback);
                    }

                    @Override
                    public void onError(String module, int errCode, String errorMsg) {
                        // The module reported by the lower layer is ignored, and the error goes
                        // out under the fixed "tcourse" tag.
                        CallbackHandler.notifyError(callback, "tcourse", errCode, errorMsg);
                    }
                });
    }

    /**
     * 注册班级结构
     */
    @Override
    public void registerClassStruct(RegisterClassStructRequest request,
            final Callback callback) {
        // The request arrives already built, so its URL and body are whatever the caller set. A
        // new NormalReponse parses the reply.
        handleRequest("org", request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse("org", data, new NormalReponse(), callback);
            }

            @Override
            public void onError(String module, int errCode, String errorMsg) {
                CallbackHandler.notifyError(callback, "org", errCode, errorMsg);
            }
        });
    }
    /**
     * Registers with only a nickname: avatar, phone and e-mail are empty and the password is a
     * fixed value.
     */
    @Override
    public void singleRegister(String nickname, final Callback callback) {
        // 角色student
        final SingleRegisterRequest request = new SingleRegisterRequest.Builder()
                .nickName(nickname)
                .role("student")
                .avatar("")
                .phoneNo("")
                .password("Tourist")
                .email("")
                .build();
        // The sign is the MD5 of the same JSON body the request produces, taken after build() has
        // fixed every field. The builder gets no userId here, so that body has no user_id key.
        request.appendWithSign(UrlUtils.md5(request.buildJsonString()));
        handleRequest("user", request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse("user", data, new SingleRegisterResponse(), callback);
            }
            @Override
            public void onError(String module, int errCode, String errorMsg) {
                CallbackHandler.notifyError(callback, "user", errCode, errorMsg);
            }
        });
    }

    /**
     * 获取学校信息
     */
    @Override
    public void getSchoolInfo(int schoolId, final Callback callback) {
        // A new SchoolInfoRequest is built per call. Its URL holds only a random value, and the
        // school id goes in the JSON body.
        handleRequest("school", new SchoolInfoRequest(schoolId), new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse("school", data, new SchoolInfoResponse(), callback);
            }

            @Override
            public void onError(String module, int errCode, String errorMsg) {
                CallbackHandler.notifyError(callback, "school", errCode, errorMsg);
            }
        });
    }

}
