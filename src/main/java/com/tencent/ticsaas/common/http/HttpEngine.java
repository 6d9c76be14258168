/*
 * Contract for an HTTP backend: call init with a Config first, then asynchronous GET and POST
 * report through a Callback.
 */
package com.tencent.ticsaas.common.http;

import com.tencent.ticsaas.common.callback.Callback;

/**
 * http处理接口。
 */
public interface HttpEngine {

    void init(Config config);

    /**
     * 发送GET请求。
     */
    void asyncGet(HttpRequest request, Callback<String> callback);

    /**
     * 发送POST请求。
     */
    void asyncPost(HttpRequest request, Callback<String> callback);

}
