/*
 * Wraps request objects into HTTP calls for manager subclasses and turns the replies into callback
 * results. A subclass builds a BaseRequest and sends it with handleRequest, which POSTs the JSON
 * body, or with handleGetRequest, which sends the URL only. In its own success callback the
 * subclass passes the raw text to handleResponse. That method fills a BaseResponse and reports
 * either the server's error or the filled object. Transport failures skip handleResponse and go
 * straight to the caller, tagged with cmd.
 */
package com.tencent.ticsaas.core.base;

import android.util.Log;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.callback.CallbackHandler;
import com.tencent.ticsaas.common.http.HttpHandler;
import com.tencent.ticsaas.common.http.HttpRequest;

/**
 * 业务逻辑管理基类
 */
public class BaseManager {
    public final String TAG = getClass().getSimpleName();
    /**
     * Read once from ClassroomManager when the manager is built; subclasses may reassign it to
     * pick up a newer config.
     */
    protected Config config;

    public BaseManager() {
        config = ClassroomManager.getInstance().getConfig();
    }

    /**
     * 处理post请求
     */
    protected void handleRequest(final String cmd, BaseRequest request, final Callback<String> callback) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(request.getUrl());
        // The body is built here by getBytes, so the request's JSON must be complete before this
        // call.
        httpRequest.setData(request.getBytes());
        HttpHandler.getInstance().sendPostRequest(httpRequest, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // The reply itself is not logged: login and register replies carry tokens.
                Log.i(TAG, "handleRequest##onSuccess: " + cmd);
                CallbackHandler.notifySuccess(callback, data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CallbackHandler.notifyError(callback, cmd, errCode, errMsg);
            }
        });
    }

    /**
     * 处理Get请求
     */
    protected void handleGetRequest(final String cmd, BaseRequest request, final Callback<String> callback) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(request.getUrl());
        // No body is set, so every parameter must already sit in the request's URL.
        HttpHandler.getInstance().sendGetRequest(httpRequest, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "handleRequest##onSuccess: " + data);
                CallbackHandler.notifySuccess(callback, data);
            }
            @Override
            public void onError(String module, int errCode, String errMsg) {
                CallbackHandler.notifyError(callback, cmd, errCode, errMsg);
            }
        });
    }

    /**
     * 处理网络响应
     */
    protected void handleResponse(final String cmd, String response, BaseResponse baseResponse, final Callback callback) {
        baseResponse.initFromJsonString(response);
        // Code 0 is the only success; any other value goes to onError with the server's message,
        // including the deserialization error that initFromJsonString sets for unparseable text.
        if (baseResponse.getCode() != 0) {
            CallbackHandler.notifyError(callback, cmd, baseResponse.getCode(), baseResponse.getMsg());
        } else {
            // The caller receives the filled response object, not the raw string, so it casts to
            // the subclass it passed in.
            CallbackHandler.notifySuccess(callback, baseResponse);
        }
    }
}
