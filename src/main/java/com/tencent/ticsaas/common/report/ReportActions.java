package com.tencent.ticsaas.common.report;

/**
 * Each string is sent unchanged as the action value of a report, so changing a string changes what
 * is reported. The Java names can be renamed freely.
 */
public class ReportActions {

    // verify sdk
    public static final String ACTION_VERIFY_SDK = "verify_sdk";
    /**
     * Reported when the sso step fails.
     */
    public static final String ACTION_SSO_ERR = "sso_error";

    /**
     * Sent for SDK initialisation, apart from the init action below.
     */
    public static final String ACTION_INITSDK = "initsdk";

    // login
    public static final String ACTION_LOGIN = "login";

    // init
    public static final String ACTION_INIT = "init";

    // join class
    public static final String ACTION_JOIN_CLASS = "join_class";

    // logout
    public static final String ACTION_LOGOUT = "logout";

    // add file
    public static final String ACTION_ADD_FILE = "add_file";
    // delete file
    public static final String ACTION_DELETE_FILE = "delete_file";
    // switch board
    public static final String ACTION_SWITCH_BOARD = "switch_board";
    // clean
    public static final String ACTION_CLEAN = "clean";
    // add text
    public static final String ACTION_ADD_TEXT = "add_text";
    // add line
    public static final String ACTION_ADD_LINE = "add_line";
    // add image
    public static final String ACTION_IMAGE = "image";

    //download
    public static final String ACTION_DOWNLOAD = "download";
    /**
     * Kept apart from download so bitmap fetches can be counted on their own.
     */
    public static final String ACTION_DOWNLOAD_BITMAP = "download_bitmap";


    // camera
    public static final String ACTION_CAMERA = "camera";
    // mic
    public static final String ACTION_MIC = "mic";
    // handup
    public static final String ACTION_HANDUP = "handup";

    // start class
    public static final String ACTION_START_CLASS = "start_class";
    // stop class
    public static final String ACTION_STOP_CLASS = "stop_class";
    // heartbeat
    public static final String ACTION_HEARTBEAT = "heartbeat";
    // clean all
    public static final String ACTION_CLEAR_ALL = "clean_all";
    // clean draw
    public static final String ACTION_CLEAN_DRAWS = "clean_draws";

    // reportBoardData
    public static final String ACTION_REPORT_BOARD_DATA = "report_board_data";
    // getBoardData
    public static final String ACTION_GET_BOARD_DATA = "get_board_data";
    // deleteBoards
    public static final String ACTION_DELETE_BOARDS = "delete_boards";

    // container init
    public static final String ACTION_CONTAINER_INIT = "container_init";
    // container uninit
    public static final String ACTION_CONTAINER_UNINIT = "container_uninit";
    // getLine
    public static final String ACTION_GET_LINE = "get_line";
    // displayLine
    public static final String ACTION_DISPLAY_LINE = "display_line";
    // set global bg
    public static final String ACTION_SET_GLOBAL_BG = "set_global_bg";
    // set board bg
    public static final String ACTION_SET_BOARD_BG = "set_board_bg";
    // add pattern line
    public static final String ACTION_ADD_PATTERN_LINE = "add_pattern_line";
    // add pattern rectangle
    public static final String ACTION_ADD_PATTERN_RECTANGLE = "add_pattern_rectangle";
    // add pattern circle
    public static final String ACTION_ADD_PATTERN_CIRCLE = "add_pattern_circle";
    // on send data
    public static final String ACTION_ON_SEND_DATA = "on_send_data";
    // container error
    public static final String ACTION_CONTAINER_ON_ERROR = "container_on_error";
    // container warning
    public static final String ACTION_CONTAINER_ON_WARNING = "container_on_warning";
    // rtc error
    public static final String ACTION_RTC_ON_ERROR = "rtc_on_error";
    // rtc warning
    public static final String ACTION_RTC_ON_WARNING = "rtc_on_warning";
    // rtc start remote
    public static final String ACTION_RTC_START_REMOTE = "rtc_start_remote";
    // rtc stop remote
    public static final String ACTION_RTC_STOP_REMOTE = "rtc_stop_remote";
    // rtc start local
    public static final String ACTION_RTC_START_LOCAL = "rtc_start_local";
    // rtc stop local
    public static final String ACTION_RTC_STOP_LOCAL = "rtc_stop_local";
    // rtc join room
    public static final String ACTION_RTC_JOIN_ROOM = "rtc_join_room";
    // rtc quit room
    public static final String ACTION_RTC_QUIT_ROOM = "rtc_quit_room";

    /**
     * The action that reportLog puts on every free-text log line, with the caller's own action
     * moved into extraInfo.
     */
    public static final String ACTION_LOG = "saas_log";

    /**
     * Reported when class information is fetched.
     */
    public static final String ACTION_GET_CLASS_INFO = "get_class_info";

    // ******************* value *******************//

    // enable
    public static final String ACTION_VALUE_ENABLE = "enable";
    // disable
    public static final String ACTION_VALUE_DISABLE = "disable";

    // im 相关
    public static final String ACTION_IM_LOGIN = "im_login";
    /**
     * The IM constants pair up as login and logout, join and quit, so each start can be matched
     * with its end.
     */
    public static final String ACTION_IM_LOGOUT = "im_logout";
    public static final String ACTION_IM_JOIN_GROUP = "im_join_group";
    public static final String ACTION_IM_QUIT_GROUP = "im_quit_group";


}
