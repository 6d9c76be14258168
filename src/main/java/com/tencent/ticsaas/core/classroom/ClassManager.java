/*
 * Implements ClassInterface by building a request for each operation and sending it through
 * BaseManager. Every method follows the same path. It builds the request from the user and token,
 * POSTs it, and on success parses the reply with handleResponse into the matching response type.
 * Any transport error goes straight to the caller. All results and errors reach the caller under
 * the module name class, whatever module the transport named.
 */
package com.tencent.ticsaas.core.classroom;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.callback.CallbackHandler;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.UrlUtils;
import com.tencent.ticsaas.core.base.BaseManager;
import com.tencent.ticsaas.core.base.NormalReponse;
import com.tencent.ticsaas.core.classroom.protocol.InitClassRequest;
import com.tencent.ticsaas.core.classroom.protocol.InitClassResponse;
import com.tencent.ticsaas.core.classroom.protocol.QueryClassInfoRequest;
import com.tencent.ticsaas.core.classroom.protocol.QueryClassInfoResponse;
import com.tencent.ticsaas.core.classroom.protocol.QueryClassListRequest;
import com.tencent.ticsaas.core.classroom.protocol.QueryClassListResponse;
import com.tencent.ticsaas.core.classroom.protocol.QueryPublicClassListRequest;
import com.tencent.ticsaas.core.classroom.protocol.StartClassRequest;
import com.tencent.ticsaas.core.classroom.protocol.StopClassRequest;

/**
 * 班级管理类
 */
public class ClassManager extends BaseManager implements ClassInterface {
    /**
     * 获取班级列表
     */
    @Override
    public void queryClassList(int pageIndex, int pageSize, final Callback callback) {
        // The list queries reload config before reading the user and token; queryClassInfo,
        // startClass and stopClass use the field as last set, either by the constructor or by one
        // of these reloads.
        config = ClassroomManager.getInstance().getConfig();
        QueryClassListRequest request = new QueryClassListRequest(config.getUserId(), config.getToken());
        // Page index and size are passed on as given, with no range check here.
        request.setIndex(pageIndex);
        request.setSize(pageSize);
        handleRequest("class", request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.i(TAG, "onSuccess: " + data);
                // On success the caller receives a QueryClassListResponse; a reply with a nonzero
                // error_code goes to onError instead.
                handleResponse("class", data, new QueryClassListResponse(), callback);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Replaces the transport's module with class, so callers see the same module for
                // transport errors and server errors.
                CallbackHandler.notifyError(callback, "class", errCode, errMsg);
            }
        });
    }

    @Override
    public void queryPublicClassList(int pageIndex, int pageSize, final Callback callback) {
        config = ClassroomManager.getInstance().getConfig();
        QueryPublicClassListRequest request = new QueryPublicClassListRequest(config.getUserId(), config.getToken());
        request.setIndex(pageIndex);
        request.setSize(pageSize);
        handleRequest("class", request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.i(TAG, "onSuccess: " + data);
                // Public lists are parsed with the same response type as the user's own list, so
                // callers handle both alike.
                handleResponse("class", data, new QueryClassListResponse(), callback);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CallbackHandler.notifyError(callback, "class", errCode, errMsg);
            }
        });
    }

    /**
     * 获取班级详细信息
     */
    @Override
    public void queryClassInfo(long classId, final Callback callback) {
        QueryClassInfoRequest request = new QueryClassInfoRequest(config.getUserId(), config.getToken());
        request.setClassId(classId);
        handleRequest("class", request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.i(TAG, "onSuccess: " + data);
                // On success the caller receives a QueryClassInfoResponse.
                handleResponse("class", data, new QueryClassInfoResponse(), callback);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CallbackHandler.notifyError(callback, "class", errCode, errMsg);
            }
        });
    }

    @Override
    public void startClass(final Callback callback) {
        // The class id comes from config, so it must be set there before a class is started or
        // stopped.
        StartClassRequest request = new StartClassRequest(config.getUserId(), config.getToken(), config.getClassId());
        handleRequest("class", request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // Parsed into NormalReponse; only its code decides whether the caller gets success
                // or an error.
                handleResponse("class", data, new NormalReponse(), callback);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CallbackHandler.notifyError(callback, "class", errCode, errMsg);
            }
        });
    }

    @Override
    public void stopClass(final Callback callback) {
        StopClassRequest request = new StopClassRequest(config.getUserId(), config.getToken(), config.getClassId());
        handleRequest("class", request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse("class", data, new NormalReponse(), callback);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CallbackHandler.notifyError(callback, "class", errCode, errMsg);
            }
        });
    }

    @Override
    public void initClass(String userId, long classId, String nickName, final Callback callback) {
        // User, class and nickname come from the arguments rather than from config, and no token
        // is passed.
        InitClassRequest request = new InitClassRequest(userId, classId, nickName);
        // The sign is the md5 of the JSON body. getBytes rebuilds that body when handleRequest
        // sends it, so buildJsonString must return the same text both times or the sign will not
        // match the body sent.
        request.appendWithSign(UrlUtils.md5(request.buildJsonString()));
        handleRequest("class", request, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // On success the caller receives an InitClassResponse.
                handleResponse("class", data, new InitClassResponse(), callback);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CallbackHandler.notifyError(callback, "class", errCode, errMsg);
            }
        });
    }
}
