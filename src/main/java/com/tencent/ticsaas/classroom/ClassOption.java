/*
 * Carries the identifiers a class session needs (class id, chat group id and command group id)
 * plus an optional role and live-video parameter that are set after construction. The
 * self-referencing type parameter lets the setters return the concrete subtype. For example, a
 * subclass declared as Sub extends ClassOption<Sub> can chain new
 * Sub(...).setRole(r).setVideoParam(p) and still get a Sub back.
 */
package com.tencent.ticsaas.classroom;

import com.tencent.ticsaas.core.trtc.LiveVideoParam;

/**
 * Self must be the subclass itself, because the unchecked casts in both setters rely on it.
 */
public class ClassOption<Self extends ClassOption<Self>> {
    private long classId;
    private String role;
    private String chatGroupId;
    private String cmdGroupId;
    private LiveVideoParam videoParam;

    public ClassOption(long classId, String chatGroupId, String cmdGroupId) {
        this.classId = classId;
        this.chatGroupId = chatGroupId;
        this.cmdGroupId = cmdGroupId;
    }

    public long getClassId() {
        return classId;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public String getCmdGroupId() {
        return cmdGroupId;
    }

    public String getRole() {
        return role;
    }

    @SuppressWarnings("unchecked")
    public Self setRole(String role) {
        this.role = role;
        return (Self) this;
    }

    public LiveVideoParam getVideoParam() {
        return videoParam;
    }

    @SuppressWarnings("unchecked")
    public Self setVideoParam(LiveVideoParam videoParam) {
        this.videoParam = videoParam;
        return (Self) this;
    }

    @Override
    public String toString() {
        return "ClassOption{" +
                "classId='" + classId + '\'' +
                ", chatGroupId='" + chatGroupId + '\'' +
                '}';
    }
}
