/*
 * Mutable holder for a request URL and optional body bytes, with a toString for logs that masks
 * token values.
 */
package com.tencent.ticsaas.common.http;

import java.util.Map;

/**
 * 一次http请求：地址和请求体（null 表示没有）。
 */
public class HttpRequest {

    private String url;
    private byte[] data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** No request sets extra headers. */
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public String toString() {
        // Example: "a?token=xyz&b=1" prints as "a?token=***&b=1"; the body is decoded with the
        // platform default charset before masking, and a null url prints as "null".
        return "HttpRequest{" +
                // Tokens in the URL and the body are hidden in the log.
                "url='" + String.valueOf(url).replaceAll("token=[^&]*", "token=***") + '\'' +
                ", data=" + (data == null ? null : new String(data).replaceAll("\"token\":\"[^\"]*\"", "\"token\":\"***\"")) +
                '}';
    }
}
