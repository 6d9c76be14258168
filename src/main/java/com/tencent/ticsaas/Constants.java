/*
 * Shared string constants: the link schemes, the keys under which class launch and login values
 * are stored or passed, and the message type tags that tell control, whiteboard, recording, chat
 * and container signalling apart. Values are matched as exact strings, so any change here must
 * match what the reading side expects.
 */
package com.tencent.ticsaas;

public class Constants {

    public static final String KEY_CLASSROOM_SAAS_SCHEME = "tclassroom";

    public static final String KEY_SAAS_SCHEME = "ticsaas";
    public static final String KEY_SAAS_INFO = "saas_info";
    public static final String KEY_SAAS_SETTING_INFO = "saas_setting_info";


    public static final String KEY_CLASS_COMPANY_ID = "company_id";
    public static final String KEY_CLASS_CLASS_ID = "class_id";
    public static final String KEY_CLASS_USER_ID = "user_id";
    public static final String KEY_CLASS_USER_TOKEN = "user_token";
    public static final String KEY_CLASS_USER_SIG = "user_sig";
    public static final String KEY_CLASS_SDKAPPID = "sdkappid";
    public static final String KEY_CLASS_NICKNAME = "nickname";
    public static final String KEY_CLASS_NEW_ENTER_ID = "new_enter_id";
    public static final String KEY_CLASS_TOKEN = "token";
    public static final String KEY_CLASS_GLOBAL_RANDOM = "globalrandom";
    /**
     * KEY_CLASS_PASSWORD ("class_password") and KEY_CLASS_CLASS_PASSWORD ("_class_password") are
     * different keys, so a value stored under one is not found under the other.
     */
    public static final String KEY_CLASS_PASSWORD = "class_password";
    public static final String KEY_CLASS_AUTO_LOGIN = "_auto_login";
    public static final String KEY_CLASS_REMEMBER_PASSWORD = "_remember_password";
    public static final String KEY_CLASS_CLASS_PASSWORD = "_class_password";

    /**
     * CLASS_CTRL_CMD_EXT and MSG_TYPE_CLASS_CTRL share the value "CTRL", while MSG_TYPE_CTRL is
     * "Ctrl". String equality is case-sensitive, so those two spellings never match each other.
     */
    public static final String CLASS_CTRL_CMD_EXT = "CTRL";  // 开关麦/开关课等常用控制
    public static final String WHITEBOARD_CMD_EXT = "TXWhiteBoardExt";      // 白板控制信令
    public static final String RECORDER_MSG_EXT = "TXConferenceExt";        // 录制状态控制信令

    public static final String MSG_TYPE_ON_HAND_UP = "onHandUp";        // 举手控制信令
    public static final String MSG_TYPE_ON_INIT_FINISHED = "onInitFinished";        // 双眼模式白板初始化完成
    public static final String MSG_TYPE_ON_PAGE_FINISHED = "onPageFinished";        // 双眼模式白板页面加载完成


    public static final String MSG_TYPE_CLASS_CTRL = "CTRL";                           // 普通控制信令
    public static final String MSG_TYPE_BOARD = "BOARD";                               // 白板内容
    public static final String MSG_TYPE_CHAT = "CHAT";                                 // 聊天内容
    public static final String MSG_TYPE_CTRL = "Ctrl";
    public static final String MSG_TYPE_CONTAINER = "CONTAINER";     //房间状态变化(存放自定义信令)

    public static final String KEY_MUTE_ON_BACKGROUND = "mute_on_background";     //是否切到后台 静音
}
