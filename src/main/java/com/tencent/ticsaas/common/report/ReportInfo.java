/*
 * Holds one report record and turns it into the payload that the reporting pipeline uploads. A
 * record comes from the Builder or from the one-argument constructor. At serialization time,
 * buildReportJsonObject and buildReportString merge the record's own fields with session values
 * read from ClassroomManager's shared Config, a fixed platform and version string, and the current
 * time in seconds. ReporterHandler passes the JSON form to Reporter, which adds device fields and
 * queues it for upload.
 */
package com.tencent.ticsaas.common.report;

import android.os.Build;
import android.util.Log;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportInfo<Self extends ReportInfo<Self>> {

    /**
     * Uses the runtime class's simple name, so log lines from a subclass carry that subclass's
     * name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Chooses the upload path in Reporter. Event and Statistics go to the LV1 endpoint, and every
     * other type goes to LV0. Exit is the marker that stops Reporter's worker thread.
     */
    public enum ReportType {
        Exit,
        Log,
        Event,
        Statistics,
    }

    /**
     * event$action:page动作名称
     */
    private String action = "";
    /**
     * 事件结果
     */
    private int actionResult = 0;
    /**
     * 事件信息
     */
    private String actionInfo = "";
    /**
     * 用于记录一些信息
     */
    private String extraInfo = "";

    /**
     * userId, operator, classId and sdkAppId appear only in toString. Both payloads take the user,
     * class and app ids from the shared Config instead.
     */
    private String userId = "";
    private String operator = "";
    private long classId = -1;
    private int sdkAppId = 0;
    /**
     * Sent as the business field, but ReportItem overwrites that key with the Reporter's own
     * business name before upload.
     */
    private String business = "ticsaas-core";

    /**
     * Copied into time_consume exactly as given; this class does not measure it.
     */
    private long timeConsume = 0;

    private String url = "";

    /**
     * Built for each instance from Build constants in the form "<model>, Android <release>, API
     * <level>".
     */
    private String device = Build.MODEL + ", Android " + Build.VERSION.RELEASE + ", API " + Build.VERSION.SDK_INT;

    /**
     * Field initializers run first, then the five builder values overwrite them. Any value the
     * builder never set arrives as null or 0 and replaces the "" default.
     */
    private ReportInfo(ReportInfo.Builder builder) {
        this.action = builder.action;
        this.actionResult = builder.actionResult;
        this.actionInfo = builder.actionInfo;
        this.extraInfo = builder.extraInfo;
        this.timeConsume = builder.timeConsume;
    }

    public ReportInfo(String action) {
        this.action = action;
    }

    /**
     * Config is read at call time, so the values reflect the session when the JSON is built, not
     * when the record was made. A JSONException stops the filling and the partial object is
     * returned. A null actionInfo or extraInfo leaves that key out, because org.json's put removes
     * the name when the value is null.
     */
    public JSONObject buildReportJsonObject() {
        JSONObject object = new JSONObject();
        Config config = ClassroomManager.getInstance().getConfig();
        try {
            object.put("action", this.action);
            object.put("action_result", this.actionResult);
            object.put("action_info", this.actionInfo);
            object.put("extra_info", this.extraInfo);
            // classid and room_id both carry the class id, converted to a string like every
            // numeric field here.
            object.put("classid", String.valueOf(config.getClassId()));
            object.put("room_id", String.valueOf(config.getClassId())); // TODO 目前直播间的房间号是用classid做的
            object.put("globalrandom", String.valueOf(config.getGlobalRandom()));
            object.put("new_enter_id", String.valueOf(config.getNewEnterId()));
            object.put("companyid", String.valueOf(config.getAgencyId()));
            object.put("sdkappid", String.valueOf(config.getSdkAppId()));
            object.put("userid", String.valueOf(config.getUserId()));
            object.put("nickname", String.valueOf(config.getNickName()));
            object.put("device", device);
            object.put("platform", "Android");
            object.put("version", "1.2.1.6_classroom.4");
            // Seconds since the epoch by integer division; for example, 1234567 ms becomes 1234.
            object.put("log_time", String.valueOf(System.currentTimeMillis() / 1000));
            object.put("time_consume", String.valueOf(timeConsume));
            object.put("business", business);
        } catch (JSONException e) {
            Log.e(TAG, "buildReportJSONObject: ", e);
        }
        return object;
    }

    /**
     * Holds the same fields as the JSON form as key=value pairs joined by '&', plus url, but
     * without new_enter_id. Values are appended as they are, so a null field shows as the text
     * null.
     */
    public String buildReportString() {
        Config config = ClassroomManager.getInstance().getConfig();
        StringBuilder builder = new StringBuilder();
        // 自定义事件定义
        builder.append("action=").append(this.action).
                append("&action_result=").append(this.actionResult).
                append("&action_info=").append(this.actionInfo).
                append("&extra_info=").append(this.extraInfo).
                append("&classid=").append(config.getClassId())
        .append("&room_id=").append(config.getClassId())
                .append("&globalrandom=").append(config.getGlobalRandom())
        .append("&companyid=").append(config.getAgencyId())
                .append("&sdkappid=").append(config.getSdkAppId())
                .append("&userid=").append(config.getUserId())
                .append("&nickname=").append(config.getNickName())
                .append("&device=").append(device)
                .append("&platform=Android")
                .append("&version=")
                .append("1.2.1.6_classroom.4")
                .append("&log_time=")
                .append(System.currentTimeMillis() / 1000)
                .append("&time_consume=").append(timeConsume)
                .append("&business=").append(business)
                .append("&url=").append(url);
        return builder.toString();
    }

    @Override
    public String toString() {
        return "ReportInfo{" +
                "action='" + action + '\'' +
                ", actionResult=" + actionResult +
                ", actionInfo='" + actionInfo + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", userId='" + userId + '\'' +
                ", operator='" + operator + '\'' +
                ", classId=" + classId +
                ", sdkAppId=" + sdkAppId +
                ", business='" + business + '\'' +
                ", timeConsume=" + timeConsume +
                ", url='" + url + '\'' +
                ", device='" + device + '\'' +
                '}';
    }

    /**
     * Collects the five values that the private constructor copies. Each setter returns this so
     * calls can be chained.
     */
    public static final class Builder {
        private ReportType reportType = ReportType.Log;
        private String action;
        private int actionResult;
        private String actionInfo;
        private String extraInfo;

        private long timeConsume;

        public ReportInfo.Builder action(String action) {
            this.action = action;
            return this;
        }

        public ReportInfo.Builder actionResult(int actionResult) {
            this.actionResult = actionResult;
            return this;
        }

        public ReportInfo.Builder actionInfo(String actionInfo) {
            this.actionInfo = actionInfo;
            return this;
        }

        public ReportInfo.Builder extraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public ReportInfo.Builder timeConsume(long timeConsume) {
            this.timeConsume = timeConsume;
            return this;
        }

        public ReportInfo.Builder reportType(ReportType reportType) {
            this.reportType = reportType;
            return this;
        }

        public ReportInfo build() {
            return new ReportInfo(this);
        }
    }

}
