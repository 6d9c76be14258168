/*
 * Contract for objects that fill their fields from a server JSON object.
 */
package com.tencent.ticsaas.core.base;

import org.json.JSONObject;

/**
 * 由服务端 JSON 对象解析出来的信息。
 */
public interface BaseInfo {

    void initFromJson(JSONObject jsonObject);
}
