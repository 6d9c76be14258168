/*
 * Gathers the JSON field names shared by the heartbeat request builders and response parsers, plus
 * the classing submodule value that turns on CustomData and stream info.
 */
package com.tencent.ticsaas.core.hearbeat;

public class HeartbeatConfig {
    private static boolean TEST = false;

    /**
     * IntervalTime arrives in seconds and HeartbeatResponse converts it to milliseconds;
     * ReportTime is echoed back as LastReportTime on the next request.
     */
    public static final String KEY_INTERVAL_TIME = "IntervalTime";
    public static final String KEY_REPORT_TIME = "ReportTime";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_ERROR_MSG = "error_msg";
    public static final String KEY_DOMAIN = "Domain";
    public static final String KEY_RESPONSE = "Response";
    public static final String KEY_BUSINESS_RSP = "BusinessRsp";
    /**
     * Keys of each BusinessRsp entry; error_code, error_msg and duration_time are read from its
     * nested Rsp object.
     */
    public static final String KEY_BUSINESS_TYPE = "BusinessType";
    public static final String KEY_SUBMODULE = "Submodule";
    public static final String KEY_RSP = "Rsp";
    public static final String KEY_DURATION_TIME = "duration_time";
    /**
     * Field names inside the CustomData object.
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_CLASS_ID = "class_id";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CLASS_VIDEO_TYPE = "class_video_type";
    /**
     * A submodule value, not a key; Heartbeat compares against it.
     */
    public static final String KEY_MODULE_CLASSING = "classing";
    public static final String KEY_RESOLUTION = "resolution";
    public static final String KEY_PERMISSIONS = "permissions";
    public static final String KEY_STATUS = "status";
    public static final String KEY_MIC = "mic";
    public static final String KEY_DRAW = "draw";
    public static final String KEY_CHAT = "chat";
    public static final String KEY_CAMERA = "camera";
    public static final String KEY_UPSTAGE = "upstage";
    public static final String KEY_ROOM_ID = "RoomId";
}
