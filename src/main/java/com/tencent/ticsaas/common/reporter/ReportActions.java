/*
 * Defines fixed action-name strings as public constants; it has no behaviour, and none of these
 * constants is read by the other reporter classes here.
 */
package com.tencent.ticsaas.common.reporter;

public class ReportActions {
    /**
     * Each value is lowercase with underscores; code that compares action names must use these
     * exact strings rather than the constant names.
     */
    public static final String ACTION_GET_BOARD_DATA = "get_board_data";
    public static final String ACTION_REPORT_BOARD_DATA = "report_board_data";
    public static final String ACTION_ON_SEND_DATA = "on_send_data";
    public static final String ACTION_SWITCH_BOARD = "switch_board";
    public static final String ACTION_SET_BOARD_BG = "set_board_bg";
    public static final String ACTION_SET_GLOBAL_BG = "set_global_bg";
    public static final String ACTION_ADD_LINE = "add_line";
    public static final String ACTION_GET_LINE = "get_line";
    public static final String ACTION_ADD_PATTERN_CIRCLE = "add_pattern_circle";
    public static final String ACTION_ADD_PATTERN_RECTANGLE = "add_pattern_rectangle";
    public static final String ACTION_ADD_PATTERN_LINE = "add_pattern_line";
    public static final String ACTION_ADD_TEXT = "add_text";
    public static final String ACTION_DISPLAY_LINE = "display_line";
    /**
     * clean and clean_draws are separate values, so matching one never matches the other.
     */
    public static final String ACTION_CLEAN = "clean";
    public static final String ACTION_CLEAN_DRAWS = "clean_draws";
    /**
     * The constant is named CLEAR_ALL but its value is "clean_all".
     */
    public static final String ACTION_CLEAR_ALL = "clean_all";
    public static final String ACTION_ADD_FILE = "add_file";
    public static final String ACTION_DELETE_FILE = "delete_file";
    public static final String ACTION_DOWNLOAD = "download";
    public static final String ACTION_DOWNLOAD_BITMAP = "download_bitmap";
    public static final String ACTION_IMAGE = "image";
    public static final String ACTION_INITSDK = "initsdk";
    public static final String ACTION_VERIFY_SDK = "verify_sdk";
    /**
     * This value alone is a longer prefixed form rather than a short verb.
     */
    public static final String ACTION_LOG = "boardsdk_android_log";
    public static final String ACTION_DELETE_BOARDS = "delete_boards";
    public static final String ACTION_SSO_ERR = "sso_error";
}
