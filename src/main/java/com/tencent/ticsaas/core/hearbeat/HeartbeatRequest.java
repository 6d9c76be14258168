/*
 * Describes one heartbeat call: the Builder takes ids and token from the classroom config plus the
 * last ReportTime, and the constructor fixes the URL with those values as query parameters. The
 * JSON body is built anew on every buildJsonString call, so getBytes and toString each read the
 * live config, class settings and stream statistics, and a logged body can differ from the one
 * sent. The body lists two heartbeat entries, a classing one with CustomData and stream info and a
 * plain one with an empty submodule.
 */
package com.tencent.ticsaas.core.hearbeat;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.Business;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatRequest {
    private static final String TAG = "HeartbeatRequest";
    private int sdkAppId;
    private int newEnterId;
    private long globalRandom;
    private String token;
    private String userId;
    private int lastReportTime;
    private String heartbeatVersion;
    private String url;
    private static Random random = new Random();

    private HeartbeatRequest(Builder builder) {
        sdkAppId = builder.sdkAppId;
        newEnterId = builder.newEnterId;
        globalRandom = builder.globalRandom;
        token = builder.token;
        userId = builder.userId;
        lastReportTime = builder.lastReportTime;
        heartbeatVersion = builder.heartbeatVersion;
        // The URL is built once here, so its random value stays the same for the life of this
        // request object.
        initUrl();
    }

    private void initUrl() {
        url = new StringBuilder(Business.SAAS_SERVER_URL)
                .append("/report_heartbeat")
                .append("?sdkappid=").append(sdkAppId)
                .append("&user_id=").append(userId)
                .append("&random=").append(random())
                .append("&globalrandom=").append(globalRandom)
                .append("&token=").append(token)
                .append("&new_enter_id=").append(newEnterId).toString();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Uniform value from 0 to 9999999, drawn from one Random shared by all requests.
     */
    protected int random() {
        return random.nextInt(10000000);
    }

    public String buildJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Echoes the previous reply's ReportTime; 0 before any reply.
            jsonObject.put("LastReportTime", lastReportTime);
            jsonObject.put("HeartbeatVersion", heartbeatVersion);
            jsonObject.put("ClientVersion", "1.2.1.6_classroom.4");
            jsonObject.put("Platform", "Android");
            // 1 while the config reports the app in the background, else 0.
            jsonObject.put("BackgroundState", ClassroomManager.getInstance().getConfig().isBackground() ? 1 : 0);
            JSONArray jsonArray = new JSONArray();
            Heartbeat heartbeat = new Heartbeat("saas", HeartbeatConfig.KEY_MODULE_CLASSING);
            jsonArray.put(heartbeat.buildJsonObject());
            // The second entry, with an empty submodule, carries only business type, submodule and
            // RoomId.
            heartbeat = new Heartbeat("saas", "");
            jsonArray.put(heartbeat.buildJsonObject());
            jsonObject.put("HeartbeatList", jsonArray);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject.toString();
    }

    public byte[] getBytes() {
        // String.getBytes uses the platform default charset, which is UTF-8 on Android.
        return buildJsonString().getBytes();
    }

    @Override
    public String toString() {
        // The token in the body is hidden in the log.
        return TAG + ":" + buildJsonString().replaceAll("\"token\":\"[^\"]*\"", "\"token\":\"***\"");
    }

    public static final class Builder {
        private int sdkAppId;
        private int newEnterId;
        private long globalRandom;
        private String token;
        private String userId;
        private int lastReportTime;
        /**
         * Sent as HeartbeatVersion unless the caller sets another value.
         */
        private String heartbeatVersion = "2.0";

        public Builder() {
        }

        public Builder sdkAppId(int val) {
            sdkAppId = val;
            return this;
        }

        public Builder newEnterId(int val) {
            newEnterId = val;
            return this;
        }

        public Builder globalRandom(long val) {
            globalRandom = val;
            return this;
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder userId(String val) {
            userId = val;
            return this;
        }

        public Builder lastReportTime(int val) {
            lastReportTime = val;
            return this;
        }

        public Builder heartbeatVersion(String val) {
            heartbeatVersion = val;
            return this;
        }

        public HeartbeatRequest build() {
            return new HeartbeatRequest(this);
        }
    }
}
