/*
 * Base of all control messages: holds the common header fields and turns them to and from a flat
 * JSON object. build calls the overridable buildJsonObject, so each subclass adds its "data"
 * object before the result is serialized to bytes. initFromJsonObject is the reverse, with
 * subclasses reading back what they wrote.
 */
package com.tencent.ticsaas.core.interact;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制消息基类
 */
public abstract class BaseAction extends Action {
    /**
     * Package-private so subclasses in this package read them directly, for example in toString.
     */
    String userId;//用户ID
    long time;//消息时间戳
    String type;//消息类型
    String role;//消息角色
    long seq;//序列号
    String action;//动作

    /**
     * Leaves every field at null or zero, for instances filled afterwards by initFromJsonObject.
     */
    public BaseAction() {
    }

    public BaseAction(String userId, long time, String type, String role, String action) {
        this.userId = userId;
        this.time = time;
        this.type = type;
        this.role = role;
        // The sequence number is not a parameter; each sending instance gets a fresh one from
        // Utils.generateSequence.
        this.seq = Utils.generateSequence();
        this.action = action;
    }

    public byte[] build() {
        // Stays empty if building fails, so callers receive a zero-length array rather than an
        // exception.
        byte[] json = new byte[0];
        try {
            JSONObject jsonObject = buildJsonObject();
            // Encoded with the platform default charset.
            json = jsonObject.toString().getBytes();
        } catch (JSONException e) {
            Logger.e(TAG, "build: ", e);
        }
        return json;
    }

    /**
     * 内容打包
     */
    public JSONObject buildJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Action is not written at this level; subclasses put it inside the data object. A null
        // userId, type or role makes put drop the key, and the receiver's getString then throws.
        jsonObject.put(ACTION_KEY_USER_ID, userId);
        jsonObject.put(ACTION_KEY_TIME, time);
        jsonObject.put(ACTION_KEY_TYPE, type);
        jsonObject.put(ACTION_KEY_ROLE, role);
        jsonObject.put(ACTION_KEY_SEQ, seq);

        return jsonObject;
    }

    /**
     * 解析消息
     */
    public void initFromJsonObject(JSONObject jsonObject) throws JSONException {
        // Each get call throws JSONException when its key is missing or has the wrong type, so all
        // five header keys are required.
        userId = jsonObject.getString(ACTION_KEY_USER_ID);
        time = jsonObject.getLong(ACTION_KEY_TIME);
        type = jsonObject.getString(ACTION_KEY_TYPE);
        role = jsonObject.getString(ACTION_KEY_ROLE);
        seq = jsonObject.getLong(ACTION_KEY_SEQ);
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getUserId() {
        return userId;
    }

    public long getTime() {
        return time;
    }

    public String getRole() {
        return role;
    }

    public long getSeq() {
        return seq;
    }

    @Override
    public String toString() {
        return "BaseAction{" +
                "userId:'" + userId + '\'' +
                ", time:" + time +
                ", type:'" + type + '\'' +
                ", role:'" + role + '\'' +
                ", seq:" + seq +
                '}';
    }
}
