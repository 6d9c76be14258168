/*
 * Holds the string vocabulary shared by all classroom control messages: action names, JSON keys,
 * message type values, content kinds, roles and right names. Message classes extend it so these
 * constants read unqualified. Every serialized message is keyed by the ACTION_KEY_ values.
 */
package com.tencent.ticsaas.core.interact;

/**
 * 控制消息相关的公共字段
 */

public class Action {
    /**
     * Not static, so each instance logs under its own concrete class name, for example
     * "AllOnOffAction" rather than "Action".
     */
    protected final String TAG = this.getClass().getSimpleName();

    public static final String ACTION_CONTENT_SHOW = "content_show";

    public static final String ACTION_CONTENT_HIDE = "content_hide";

    public static final String ACTION_APPLY = "apply";

    public static final String ACTION_REFUSE_UPSTAGE = "refuse_upstage";

    public static final String ACTION_INVITE_UPSTAGE = "invite_upstage";

    /**
     * Actions that switch rights for everyone or for listed members; the rights themselves travel
     * in a separate "rights" array.
     */
    public static final String ACTION_ALL_ON = "on_all";
    public static final String ACTION_ALL_OFF = "off_all";
    public static final String ACTION_ON = "on";
    public static final String ACTION_OFF = "off";

    public static final String ACTION_GOOD = "good";//点赞

    public static final String ACTION_SHOW_QUESTION = "show_question";//发起答题、重新发起答题
    public static final String ACTION_CANCEL_QUESTION = "cancel_question";//撤回答题
    public static final String ACTION_TIMEOUT_QUESTION = "timeout_question";//答题超时

    public static final String ACTION_SHOW_CHECK_IN = "show_check_in";//发起签到
    public static final String ACTION_HIDE_CHECK_IN = "hide_check_in";//关闭签到

    public static final String ACTION_MUTE_MSG = "mutemsg";//禁言
    public static final String ACTION_UNMUTE_MSG = "unmutemsg";//取消禁言
    public static final String ACTION_MUTE_MSG_ALL = "mutemsg_all";//全体禁言
    public static final String ACTION_UNMUTE_MSG_ALL = "unmutemsg_all";//取消全体禁言
    public static final String ACTION_KICK_OFF = "kickoff";//踢出教室

    public static final String ACTION_HAND_UP = "hand_up";//举手上台
    public static final String ACTION_HAND_DOWN = "hand_down";//取消举手

    public static final String ACTION_CHANGE_MEMBER_PERMISSION = "change_member_permission";//改变用户权限

    public static final String ACTION_REFRESH_MEMBER_INFO = "refresh_member_info";//刷新成员信息

    public static final String ACTION_CLASS_BEGIN = "class_begin";//开始上课

    public static final String ACTION_CLASS_END = "class_end";//结束课程

    public static final String ACTION_CLASS_JOIN = "join";//加入课堂

    public static final String ACTION_CLASS_EXIT = "exit";//退出课堂

    public static final String ACTION_GRANT = "grant";//授权

    public static final String ACTION_LAYOUT_CONTROL = "layout_control";//布局控制

    public static final String ACTION_LAYOUT_CHANGE = "layout_change";//布局改变

    /**
     * Keys of the message JSON. user_id, time, type, role and seq sit at the top level, while
     * action and the per-message fields sit inside the object under "data".
     */
    public static final String ACTION_KEY_TYPE = "type";

    public static final String ACTION_KEY_ACTION = "action";

    public static final String ACTION_KEY_USER_ID = "user_id";

    public static final String ACTION_KEY_SEQ = "seq";

    public static final String ACTION_KEY_ROLE = "role";

    public static final String ACTION_KEY_TIME = "time";

    public static final String ACTION_KEY_OB_ROLE = "ob_role";

    public static final String ACTION_KEY_RIGHTS = "rights";

    public static final String ACTION_KEY_CONTENT = "content";

    public static final String ACTION_KEY_LAYOUT = "layout";

    /**
     * The value under this key differs by class. ControlWithIdAction writes an array of user ID
     * strings, while ChangeMemberPermissionAction writes an array of objects with user_id, camera
     * and mic.
     */
    public static final String ACTION_KEY_OBJECTID = "objectId";

    public static final String ACTION_KEY_DATA = "data";

    /**
     * Values of the top-level "type" key; every constructor shown here stamps "control". Case is
     * kept as written, so "Media" and "Doc_H5" must match exactly.
     */
    public static final String ACTION_CTRL_TYPE_TOOL = "tools";

    public static final String ACTION_CTRL_TYPE_CONTROL = "control";

    public static final String ACTION_CTRL_TYPE_MEDIA = "Media";

    public static final String ACTION_CTRL_TYPE_DOC_H5 = "Doc_H5";

    public static final String CONTENT_WHITEBOARD = "whiteboard";

    public static final String CONTENT_SCREEN = "screen";

    public static final String CONTENT_MEDIA = "media";

    public static final String CONTENT_H5 = "H5";

    /**
     * Values of the top-level "role" key; constructors without a role argument use teacher.
     */
    public static final String ROLE_TEACHER = "teacher";

    public static final String ROLE_STUDENT = "student";

    public static final String ROLE_ASSISTANT = "assistant";

    public static final String ROLE_SUPERVISOR = "supervisor";

    public static final String ROLE_ADMIN = "admin";

    /**
     * Right names carried in the "rights" array. Several share text with other groups ("tools",
     * "screen", "H5"), so a bare string cannot tell which group it came from; compare it against
     * the group its key implies.
     */
    public static final String RIGHT_TOOLS = "tools";

    public static final String RIGHT_MIC = "mic";

    public static final String RIGHT_CAMERA = "camera";

    public static final String RIGHT_DRAW = "draw";

    public static final String RIGHT_FILE_DOWN = "file_down";

    public static final String RIGHT_FILE_UP = "file_up";

    public static final String RIGHT_H5 = "H5";

    public static final String RIGHT_SCREEN = "screen";

    public static final String RIGHT_ALL = "all";
}
