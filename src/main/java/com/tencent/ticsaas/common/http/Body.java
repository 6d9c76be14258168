/*
 * Holds a command and a subcommand and turns them into a JSON request body that carries an empty
 * param object.
 */
package com.tencent.ticsaas.common.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求body json字段。
 */
public class Body {
    String cmd;
    String subCmd;

    public Body(String cmd, String subCmd) {
        this.cmd = cmd;
        this.subCmd = subCmd;
    }

    public String getCmd() {
        return cmd;
    }

    public String getSubCmd() {
        return subCmd;
    }

    /**
     * The key is written in lowercase as "subcmd". A null cmd or subCmd leaves that key out, since
     * JSONObject.put removes the mapping for a null value.
     */
    public JSONObject buildJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", cmd);
        jsonObject.put("subcmd", subCmd);
        jsonObject.put("param", new JSONObject());
        return jsonObject;
    }

    @Override
    public String toString() {
        return "Body{" +
                "cmd='" + cmd + '\'' +
                ", subCmd='" + subCmd + '\'' +
                '}';
    }
}
