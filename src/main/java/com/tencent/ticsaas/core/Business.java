/*
 * Holds the string and integer constants for a command tree, roles, error codes, statuses and
 * device settings, plus public static URLs pointing at the backend and the courseware page. The
 * URLs form a chain: DOMAIN feeds DOMAIN_URL, which feeds SAAS_SERVER_URL and
 * SAAS_DEMO_SERVER_URL, while the courseware URL is a base plus CORE_VERSION plus a page path. The
 * static initializers pick release values, because TEST is still false when they run. setServerEnv
 * and setTestEnv later rebuild the chain, and whichever of them runs last decides the final
 * values.
 */
package com.tencent.ticsaas.core;

import android.text.TextUtils;

import com.tencent.ticsaas.common.log.Logger;

public class Business {
    /**
     * CMD_BUSINESS
     */
    public static final String CMD_BUSINESS = "business";    // 业务主命令
    /**
     * The indented constants under each CMD_ value are its sub-commands. The same strings recur
     * across groups, e.g. "info" under school, user, class and document, and "list" under user,
     * class, member and document, so a sub-command value alone does not identify its group.
     */
    public static final String CMD_SCHOOL = "school";
        public static final String SCHOOL_INFO = "info";
    public static final String CMD_ORG = "org";
        public static final String ORG_REGISTER = "register";
    public static final String CMD_USER = "user";
        public static final String USER_INFO = "info";
        public static final String USER_LOGIN = "login";
        public static final String USER_LOGOUT = "logout";
        public static final String USER_REGISTER = "register";
        public static final String USER_ADDADMIN = "addadmin";
        public static final String USER_QUERY = "query";
        public static final String USER_QUERY_LIST = "list";
        public static final String USER_TOTAL = "total";
        public static final String USER_PROFILE = "profile";
        public static final String USER_PROFILE_MODIFY = "modify";
        public static final String USER_SINGLE_REGISTER = "single_register";
        public static final String USER_PASSWORD = "password";
        /**
         * Holds the same string as USER_PROFILE_MODIFY, so the two cannot be told apart by value,
         * only by the group they are listed under.
         */
        public static final String USER_PASSWORD_MODIFY = "modify";
    public static final String CMD_CLASS = "class";
        /**
         * Class type strings; "1vN" keeps an uppercase N, and String.equals comparisons are case
         * sensitive.
         */
        public static final String CLASS_TYPE_PUBLIC = "public";
        public static final String CLASS_TYPE_LIVE = "live";
        public static final String CLASS_TYPE_1V1 = "1v1";
        public static final String CLASS_TYPE_1VN = "1vN";
        public static final String CLASS_INFO = "info";
        public static final String CLASS_INIT = "init";
        public static final String CLASS_CREATE = "create";
        public static final String CLASS_DELETE = "delete";
        public static final String CLASS_MODIFY = "modify";
        public static final String CLASS_ENTER = "enter";
        public static final String CLASS_LIST = "list";
        /**
         * Equal to CLASS_LIST, so code matching on the value cannot distinguish a public listing
         * from a regular one.
         */
        public static final String CLASS_PUBLIC_LIST = "list";
        public static final String CLASS_START = "start";
        public static final String CLASS_STOP = "stop";
        /**
         * Three class status strings, compared as exact lowercase values.
         */
        public static final String CLASS_STATUS_WILL = "will";
        public static final String CLASS_STATUS_ING = "ing";
        public static final String CLASS_STATUS_END = "end";
        /**
         * Same value as CLASS_TYPE_PUBLIC.
         */
        public static final String CLASS_PUBLIC = "public";
        public static final String CLASS_LIVE_TYPE_BOARD = "board";
        public static final String CLASS_LIVE_TYPE_WINDOW = "window";
        public static final String CLASS_LIVE_TYPE_CLOSE = "close";

    public static final String CMD_MEMBER = "member";
        public static final String MEMBER_JOIN = "join";
        public static final String MEMBER_QUIT = "quit";
        public static final String MEMBER_ADD = "add";
        public static final String MEMBER_DELETE = "delete";
        public static final String MEMBER_HISTORY = "history";
        public static final String MEMBER_HISTORY_TOTAL = "total";
        public static final String MEMBER_HISTORY_LIST = "list";
        public static final String MEMBER_RUNTIME = "runtime";
        public static final String MEMBER_RUNTIME_TOTAL = "total";
        public static final String MEMBER_RUNTIME_LIST = "list";
        public static final String MEMBER_DEVICE = "device";
        public static final String MEMBER_VISITOR = "visitor";
        public static final String MEMBER_VISITOR_JOIN = "join";
        public static final String MEMBER_VISITOR_GET = "get";

    public static final String CMD_REPORT = "report";
        public static final String REPORT_EVENT = "event";
            /**
             * The event names nested under REPORT_EVENT are lowercase snake_case except
             * REPORT_EVENT_PERMISSION_CONTROL, which is CamelCase; values must be kept exactly as
             * written.
             */
            public static final String REPORT_EVENT_MEDIA_OPEN = "media_open";
            public static final String REPORT_EVENT_MEDIA_CLOSE = "media_close";
            public static final String REPORT_EVENT_CAMERA_OPEN = "camera_open";
            public static final String REPORT_EVENT_CAMERA_CLOSE = "camera_close";
            public static final String REPORT_EVENT_MIC_OPEN = "mic_open";
            public static final String REPORT_EVENT_MIC_CLOSE = "mic_close";
            public static final String REPORT_EVENT_SPEAKER_OPEN = "speaker_open";
            public static final String REPORT_EVENT_SPEAKER_CLOSE = "speaker_close";
            public static final String REPORT_EVENT_ENABLE_CAMERA = "enable_camera";
            public static final String REPORT_EVENT_DISABLE_CAMERA = "disable_camera";
            public static final String REPORT_EVENT_ENABLE_MIC = "enable_mic";
            public static final String REPORT_EVENT_DISABLE_MIC = "disable_mic";
            public static final String REPORT_EVENT_ENABLE_SPEAKER = "enable_speaker";
            public static final String REPORT_EVENT_DISABLE_SPEAKER = "disable_speaker";
            public static final String REPORT_EVENT_ENABLE_DRAW = "enable_draw";
            public static final String REPORT_EVENT_DISABLE_DRAW = "disable_draw";
            public static final String REPORT_EVENT_SCREEN_SHARE_OPEN = "screen_share_open";
            public static final String REPORT_EVENT_SCREEN_SHARE_CLOSE = "screen_share_close";
            public static final String REPORT_EVENT_KICKED = "kicked";
            public static final String REPORT_EVENT_PERMISSION_CONTROL = "PermissionControl";
            public static final String REPORT_EVENT_CHECK_IN = "check_in";
            public static final String REPORT_EVENT_RATE_MUTATION = "rate_mutation";
            public static final String REPORT_EVENT_PACKET_LOSS_MUTATION = "packet_loss_mutation";
            public static final String REPORT_EVENT_DEVICE_TEST = "device_test";
            public static final String REPORT_EVENT_SPEED_TEST = "speed_test";
            public static final String REPORT_EVENT_REWARD = "reward";
            /**
             * The value is spelled exactly as shown, and REPORT_EVENT_DEL_SLIENCE is the same
             * string with a "del_" prefix.
             */
            public static final String REPORT_EVENT_SLIENCE = "slience";
            public static final String REPORT_EVENT_DEL_SLIENCE = "del_slience";
            public static final String REPORT_EVENT_HAND_UP = "hand_up";
            public static final String REPORT_EVENT_HAND_DOWN = "hand_down";
            public static final String REPORT_EVENT_REFUSE_UPSTAGE = "refuse_upstage";
        /**
         * Sibling sub-commands of REPORT_EVENT rather than event names within it.
         */
        public static final String REPORT_HEARTBEAT = "heartbeat";
        public static final String REPORT_CUSTOM = "custom";
    public static final String CMD_QUIZ = "quiz";
        public static final String QUIZ_RESULT = "result";
    public static final String CMD_DOCUMENT = "document";
        public static final String DOCUMENT_TYPE_PRIVATE = "private";
        public static final String DOCUMENT_TYPE_PUBLIC = "public";
        public static final String DOCUMENT_INFO = "info";
        public static final String DOCUMENT_ADD = "add";
        public static final String DOCUMENT_DELETE = "delete";
        public static final String DOCUMENT_LIST = "list";
        public static final String DOCUMENT_BIND = "bind";
        public static final String DOCUMENT_UNBIND = "unbind";
    public static final String CMD_QUESTION = "question";
        public static final String CMD_QUESTION_INFO = "info";
        public static final String CMD_QUESTION_REPLY = "reply";
    /**
     * Mixed-case value, unlike the other command names; matching is case sensitive.
     */
    public static final String CMD_CHECKIN = "checkIn";
        public static final String CMD_CHECKIN_INFO = "info";
    public static final String CMD_TCOURSE = "tcourse";
        public static final String TCOURSE_USER = "user";
        /**
         * Values here use hyphens, not underscores.
         */
        public static final String TCOURSE_USER_GROUP = "user-group";
        public static final String TCOURSE_CLASS_STRUCT = "class-struct";
        public static final String TCOURSE_CLASS = "class";


    /**
     * Role
     */
    public static final String ROLE_SUPERVISOR = "supervisor";
    public static final String ROLE_VISITOR = "visitor"; // 访客
    public static final String ROLE_STUDENT = "student"; // 学生
    public static final String ROLE_TEACHER = "teacher"; // 老师
    public static final String ROLE_ASSISTANT = "assistant"; // 助教
    public static final String ROLE_ADMIN = "admin"; // 管理员
    public static final String ROLE_SUPER_ADMIN = "superadmin";

    /**
     * error
     */
    public static final int ERROR_USER_NOT_EXIST = 10215; // 用户不存在
    public static final int ERROR_TOKEN_EXPIRED = 10216; // token失效
    public static final int ERROR_WRONG_PASSWORD = 10218; // 密码错误
    public static final int ERROR_CLASS_NOT_EXIST = 10240; // 课堂不存在
    public static final int ERROR_CLASS_ENDED_ALREADY = 10224; // 课堂已结束

    public static final int ERROR_WRONG_CLASS_PASSWORD = 10225; // 课堂密码错误
    public static final int ERROR_NOT_IN_MEMBER_LIST = 10226; // 没有加入名单
    public static final int ERROR_OUT_OF_MEMBER_LIMIT = 10227; // 超过上限

    public static final int ERROR_INTERNAL_ERROR = 10202; // 内部错误

    public static final int ERROR_COMPANY_NOT_EXIST = 10270; // 机构不存在

    public static final int ERROR_NO_PERMISSION = 10300; // 无权限
    public static final int ERROR_KICKED_OFF = 10229;  // 被T下课


    /**
     * Document
     */
    public static final String TRANSCODE_STATUS_QUEUED = "queued";
    public static final String TRANSCODE_STATUS_PROCESSING = "processing";
    public static final String TRANSCODE_STATUS_FAILED = "failed";
    public static final String TRANSCODE_STATUS_PREPARED = "prepared";
    public static final String TRANSCODE_STATUS_FINISHED = "finished";


    public static final String BUSINESS_BASE = "base"; // 系统信息名
    public static final String BUSINESS_BASE_INFO = "info";


    /**
     * SDK renew
     */
    public static final String CMD_CLIENT = "client";
    public static final String CLIENT_CHECK = "check";
    public static final String CLIENT_CHECK_UPDATE = "update";

    /**
     * 摄像头分辨率
     */
    // 320x240
    public static final String RESOLUTION_320_240 = "320x240";
    // 640x480
    public static final String RESOLUTION_640_480 = "640x480";
    // 800x600
    public static final String RESOLUTION_800_600 = "800x600";
    // 960x540
    public static final String RESOLUTION_960_540 = "960x540";
    // 1280x720
    public static final String RESOLUTION_1280_720 = "1280x720";

    /**
     * Device
     */
    public static final String DEVICE_TYPE_CAMERA = "camera";
    public static final String DEVICE_TYPE_MIC = "mic";
    public static final String DEVICE_TYPE_SPEAKER = "speaker";

    /**
     * Device on/off state as ints, 0 for off and 1 for on.
     */
    public static final int DEVICE_STATUS_OFF = 0;
    public static final int DEVICE_STATUS_ON = 1;

    /**
     * IS_SILENCE is a key name whose paired values are the ints below, 1 for on and 0 for off.
     */
    public static final String IS_SILENCE = "is_silence";
    public static final int IS_SILENCE_ON = 1;
    public static final int IS_SILENCE_OFF = 0;

    /**
     * 录制类型
     */
    public static final String RECORD_TYPE_REMOTE = "remote";
    public static final String RECORD_TYPE_LOCAL = "local";

    /**
     * 上报平台
     */
    public static final String PLATFORM_ANDROID = "Android";
    public static final String PLATFORM_IOS = "iOS";
    public static final String PLATFORM_PC = "PC";
    public static final String PLATFORM_MAC = "Mac";
    public static final String PLATFORM_WEB = "Web";
    public static final String PLATFORM_CONSOLE = "console";

    /**
     * setting
     */
    public static final String SETTING_ACTION_MEMBER_LIST = "MEMBERLIST";
    public static final String SETTING_ACTION_HANDUP = "HANDUP";
    public static final String SETTING_ACTION_SETTING = "SETTING";
    public static final String SETTING_ACTION_CHAT = "CHAT";
    public static final String SETTING_ACTION_DOC_LIST = "DOCLIST";

    /**
     * Log tag used by setServerEnv.
     */
    private static final String TAG = "Business";
    /**
     * 课件组件
     */
    private static final String COURSE_WARE_COMPONENT_BASE_PATH = "/index-mobile.html#/class/android/";
    private static final String DEBUG_COURSE_WARE_COMPONENT_BASE_PATH = "/index-mobile.html?debug=1#/class/android/";
    /**
     * Courseware base chosen at class load, for setServerEnv("saas" or "pre"), and for
     * setTestEnv(false).
     */
    private static final String RELEASE_COURSE_WARE_COMPONENT_URL = "https://pre-lite.qcloudtrtc.com/mobile/";
    /**
     * SDK版本
     */
    private static final String CORE_VERSION = "1.3.0";
    /**
     * 课程回放
     */
    private static final String RELEASE_LIVE_PLAYER_URL = "https://tedu.qcloudtrtc.com/player/#/";
    /**
     * Only one of the two player URLs is ever used, picked once when the class loads.
     */
    private static final String TEST_LIVE_PLAYER_URL = "https://test.tedu.qcloudtrtc.com/player/#/";


    private static final String TEST_COURSE_WARE_COMPONENT_URL = "https://test-lite.qcloudtrtc.com/mobile/";
    /**
     * Not final, so assigning it after class load does not change DOMAIN or the URLs derived from
     * it until a setter recomputes them.
     */
    public static String RELEASE_SAAS_DOMAIN = "iclass-saas.api.qcloud.com";

    public static String TEST_SAAS_DOMAIN = "iclass-rh.api.qcloud.com";

    /**
     * HTTP CONTENT_TYPE
     */
    public static String CONTENT_TYPE = "Content-Type";
    public static String CONTENT_TYPE_JSON = "application/json";

    /**
     * 环境
     */
    public static boolean TEST;                // 是否测试环境
    /**
     * Each field below is derived from the one before it, so any setter must recompute them in
     * this same order or the later ones keep stale hosts.
     */
    public static String DOMAIN = TEST ? TEST_SAAS_DOMAIN : RELEASE_SAAS_DOMAIN;
    public static String DOMAIN_URL = "https://" + DOMAIN;
    public static String SAAS_SERVER_URL = DOMAIN_URL + "/saas/v1";
    public static String SAAS_DEMO_SERVER_URL = DOMAIN_URL + "/demo/v1";
    /**
     * Final, so it is fixed at class load (release, since TEST is false then), and neither
     * setTestEnv nor setServerEnv changes it.
     */
    public static final String LIVE_PLAYER_URL = TEST ? TEST_LIVE_PLAYER_URL : RELEASE_LIVE_PLAYER_URL;
    /**
     * Private intermediate kept in step with COURSE_WARE_COMPONENT_URL; both setters overwrite it
     * before rebuilding that URL.
     */
    private static String COURSE_WARE_COMPONENT_BASE_URL = TEST ? TEST_COURSE_WARE_COMPONENT_URL : RELEASE_COURSE_WARE_COMPONENT_URL;
    public static String COURSE_WARE_COMPONENT_URL = COURSE_WARE_COMPONENT_BASE_URL + CORE_VERSION + COURSE_WARE_COMPONENT_BASE_PATH;

    /**
     * 设置环境
     */
    public static void setServerEnv(String env) {
        // A null or empty env leaves every URL unchanged.
        if (TextUtils.isEmpty(env)) {
            return;
        }
        Logger.i(TAG, "setServerEnv: " + env);
        // Both "saas" and "pre" map to the release host and the release courseware with the
        // non-debug path; the comparison is case sensitive, so "SAAS" falls through to the custom
        // branch.
        if (env.equals("saas")
                || env.equals("pre")) {
            DOMAIN = RELEASE_SAAS_DOMAIN;
            DOMAIN_URL = "https://" + DOMAIN;
            COURSE_WARE_COMPONENT_BASE_URL = RELEASE_COURSE_WARE_COMPONENT_URL;
            COURSE_WARE_COMPONENT_URL = COURSE_WARE_COMPONENT_BASE_URL + CORE_VERSION + COURSE_WARE_COMPONENT_BASE_PATH;
        } else {
            // Any other value is spliced into the host pattern; passing "rh" yields the same host
            // as TEST_SAAS_DOMAIN, and the courseware host takes env as its subdomain prefix.
            DOMAIN = "iclass-" + env + ".api.qcloud.com";
            DOMAIN_URL = "https://" + DOMAIN;
            COURSE_WARE_COMPONENT_BASE_URL = "https://" + env + "-lite.qcloudtrtc.com/mobile/";
            // Custom environments get the debug page path, which release environments and
            // setTestEnv never use.
            COURSE_WARE_COMPONENT_URL = COURSE_WARE_COMPONENT_BASE_URL + CORE_VERSION + DEBUG_COURSE_WARE_COMPONENT_BASE_PATH;
        }
        // Done after both branches because each branch replaced DOMAIN_URL. TEST is not touched
        // here, so getEnv keeps reporting the previous setTestEnv value.
        SAAS_SERVER_URL = DOMAIN_URL + "/saas/v1";
        SAAS_DEMO_SERVER_URL = DOMAIN_URL + "/demo/v1";
        Logger.i(TAG, "setServerEnv domain: " + DOMAIN_URL);
        Logger.i(TAG, "setServerEnv course ware component url: " + COURSE_WARE_COMPONENT_URL);
    }

    /**
     * 测试环境
     */
    public static void setTestEnv(boolean env) {
        TEST = env;
        DOMAIN = TEST ? TEST_SAAS_DOMAIN : RELEASE_SAAS_DOMAIN;
        DOMAIN_URL = "https://" + DOMAIN;
        SAAS_SERVER_URL = DOMAIN_URL + "/saas/v1";
        SAAS_DEMO_SERVER_URL = DOMAIN_URL + "/demo/v1";
        COURSE_WARE_COMPONENT_BASE_URL = TEST ? TEST_COURSE_WARE_COMPONENT_URL : RELEASE_COURSE_WARE_COMPONENT_URL;
        COURSE_WARE_COMPONENT_URL = COURSE_WARE_COMPONENT_BASE_URL + CORE_VERSION + COURSE_WARE_COMPONENT_BASE_PATH;
    }

    /**
     * Reflects only setTestEnv; hosts chosen through setServerEnv do not change what this returns.
     */
    public static boolean getEnv() {
        return TEST;
    }

}
