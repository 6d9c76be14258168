/*
 * Holds one chat row: sender nickname, text, an optional avatar URL, a type constant that picks
 * the row layout, and the time in epoch milliseconds shown as clock time. The four-argument
 * constructor leaves the avatar URL null, so the row shows the default avatar.
 */
package com.tencent.ticsaas.widget.chat;

public class ChatMessageInfo {

    /**
     * Used as RecyclerView view types; any other value is drawn with the student layout.
     */
    public static final int MSG_SELF_TYPE = 0;
    public static final int MSG_STUDENT_TYPE = 1;
    public static final int MSG_TEACHER_TYPE = 2;
    public static final int MSG_SYSTEM_TYPE = 3;

    private String nickName;
    private String message;
    private String avatarUrl;
    private int type;
    private long time;

    public ChatMessageInfo(String nickName, String message, int type, long time) {
        this(nickName, message, type, time, null);
    }

    public ChatMessageInfo(String nickName, String message, int type, long time, String avatarUrl) {
        this.nickName = nickName;
        this.message = message;
        this.time = time;
        this.type = type;
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Returns this so setter calls can be chained.
     */
    public ChatMessageInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Leaves out time.
        return "ChatMessageInfo{" +
                "nickName='" + nickName + '\'' +
                ", message='" + message + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", type=" + type +
                '}';
    }
}
