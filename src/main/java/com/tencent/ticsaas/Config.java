/*
 * Holds one user's classroom session settings: app and account ids, the user's identity and
 * credentials, the class and its signalling group ids, and runtime flags such as class started,
 * entered and backgrounded. Values come in through chained setters or through initFromClassOption,
 * which copies the class id and the video parameters' user id, signature and private map key. Role
 * checks compare userId with teacherId and assistantId, so these must be set before isTeacher,
 * isTeacherOrAssistant or getRole can give a teacher result. reset clears only the runtime flags
 * and keeps identity and class data, so the object can be used again.
 */
package com.tencent.ticsaas;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ticsaas.classroom.ClassOption;
import com.tencent.ticsaas.core.classroom.ClassDetailInfo;

/**
 * Self is the concrete subclass type. Each chaining setter casts this to Self, so a subclass
 * declared as Config<Sub> gets Sub back and can keep calling its own setters in the same chain.
 */
public class Config<Self extends Config<Self>> {
    private static final String TAG = "Config";

    private int agencyId = 0;       // 应用 id
    private String appName = "腾讯空中课堂";  // 应用名
    private int sdkAppId = 0;        // 应用腾讯 id
    private int accountType;         // 应用腾讯 type
    private String userId = "";             // 用户 Id
    private String userToken;               // 用户 Token
    private String nickName;               // 用户名字
    private String userSig;           // 用户签名
    private String privateMapKey;
    private String token;           // 用户 Token
    private String role;       // 用户身份(老师、学生、助教)
    private long classId;            // 教室 Id
    private String classPassword;           // 教室密码
    private String teacherId = "";          // 老师 Id
    private String assistantId = "";        // 助教
    private String supervisorId = "";       // 陪伴
    private String chatGroupId;     // 聊天信令群组 Id
    private String cmdGroupId;      // 白板控制信令群组 Id
    private String iconUrl;         // 头像 url
    /**
     * These flags start false, and reset() sets classOn, enter, banned and background back to
     * false.
     */
    private boolean classOn = false;        // 教室是否开课
    private boolean enter = false;          // 是否进入课堂
    private int newEnterId = 0;
    private long globalRandom = 0;

    private boolean banned = false;         // 是否被踢
    private boolean background = false;
    private String classLiveType;
    private String classType = "";   // vertical or other
    private ClassDetailInfo classInfo;  // 教室详情

    private int maxMemberLimit = 0; // 教室最大人数限制 (小班使用)

    /**
     * Only the app id and account type are set here. userId, teacherId, assistantId, supervisorId
     * and classType start as empty strings. Others, such as userSig, token, role and
     * classLiveType, stay null until they are set.
     */
    public Config(int sdkAppId, int accountType) {
        this.sdkAppId = sdkAppId;
        this.accountType = accountType;
    }

    /**
     * Overwrites only classId, userId, userSig and privateMapKey; the teacher and assistant ids,
     * the group ids and the flags keep their current values. If getVideoParam() returns null, the
     * first dereference throws NullPointerException after classId has already been assigned but
     * before any user field changes.
     */
    public void initFromClassOption(ClassOption option) {
        classId = option.getClassId();
        userId = option.getVideoParam().getUserId();
        userSig = option.getVideoParam().getUserSig();
        privateMapKey = option.getVideoParam().getPrivateMapKey();
    }

    public int getAgencyId() {
        return agencyId;
    }

    public Self setAgencyId(int agencyId) {
        this.agencyId = agencyId;
        return (Self) this;
    }

    public String getAppName() {
        return appName;
    }

    public Self setAppName(String appName) {
        this.appName = appName;
        return (Self) this;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public Self setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
        return (Self) this;
    }

    public int getAccountType() {
        return accountType;
    }

    public Self setAccountType(int accountType) {
        this.accountType = accountType;
        return (Self) this;
    }

    public long getClassId() {
        return classId;
    }

    public Self setClassId(long classId) {
        this.classId = classId;
        return (Self) this;
    }

    public String getClassPassword() {
        return classPassword;
    }

    public Self setClassPassword(String classPassword) {
        this.classPassword = classPassword;
        return (Self) this;
    }

    public String getUserId() {
        return userId;
    }

    public Self setUserId(String userId) {
        this.userId = userId;
        // Of the identity setters, only this one logs the new value.
        Log.i(TAG, "setUserId: " + userId);
        return (Self) this;
    }

    public String getUserToken() {
        return userToken;
    }

    public Self setUserToken(String userToken) {
        this.userToken = userToken;
        return (Self) this;
    }

    public String getNickName() {
        return nickName;
    }

    public Self setNickName(String nickName) {
        this.nickName = nickName;
        return (Self) this;
    }

    public String getUserSig() {
        return userSig;
    }

    public Self setUserSig(String userSig) {
        this.userSig = userSig;
        return (Self) this;
    }

    public String getPrivateMapKey() {
        return privateMapKey;
    }

    public Self setPrivateMapKey(String privateMapKey) {
        this.privateMapKey = privateMapKey;
        return (Self) this;
    }

    public String getToken() {
        return token;
    }

    public Self setToken(String token) {
        this.token = token;
        return (Self) this;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public Self setTeacherId(String teacherId) {
        this.teacherId = teacherId;
        return (Self) this;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public Self setAssistantId(String assistantId) {
        this.assistantId = assistantId;
        return (Self) this;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public Self setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
        return (Self) this;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public Self setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
        return (Self) this;
    }

    public String getCmdGroupId() {
        return cmdGroupId;
    }

    public Self setCmdGroupId(String cmdGroupId) {
        this.cmdGroupId = cmdGroupId;
        return (Self) this;
    }


    /**
     * Both ids must be non-empty, because otherwise the default empty teacherId would match an
     * empty userId. Example: teacherId "t1" and userId "t1" give true, while userId "" gives false
     * even when teacherId is also "".
     */
    public boolean isTeacher() {
        if (TextUtils.isEmpty(teacherId) || TextUtils.isEmpty(userId)) {
            return false;
        }
        return teacherId.equals(userId);
    }

    /**
     * Like isTeacher, an empty userId never counts as a match, so it does not equal the empty
     * default of teacherId or assistantId.
     */
    public boolean isTeacherOrAssistant() {
        return !TextUtils.isEmpty(userId) && (userId.equals(teacherId) || userId.equals(assistantId));
    }

    /**
     * A non-empty role that was set explicitly wins. Otherwise the role comes from isTeacher
     * alone, so an assistant with no role set reports "student", and an empty-string role counts
     * as unset. Example: role null, teacherId "t1", userId "t1" gives "teacher".
     */
    public String getRole() {
        if (TextUtils.isEmpty(role)) {
            return isTeacher() ? "teacher" : "student";
        }
        return role;
    }

    public boolean isClassOn() {
        return classOn;
    }

    public Self setClassOn(boolean classOn) {
        // The log line is written before the field changes.
        Log.i(TAG, "setClassOn: " + classOn);
        this.classOn = classOn;
        return (Self) this;
    }

    public boolean isEnter() {
        return enter;
    }

    public Self setEnter(boolean enter) {
        this.enter = enter;
        return (Self) this;
    }

    public Self setRole(String role) {
        this.role = role;
        return (Self) this;
    }

    public ClassDetailInfo getClassInfo() {
        return classInfo;
    }

    public Self setClassInfo(ClassDetailInfo classInfo) {
        this.classInfo = classInfo;
        return (Self) this;
    }

    public Self setMaxMemberLimit(int num) {
        maxMemberLimit = num;
        return (Self) this;
    }

    public int getMaxMemberLimit() {
        return maxMemberLimit;
    }

    public String getClassLiveType() {
        return classLiveType;
    }

    public Self setClassLiveType(String classLiveType) {
        this.classLiveType = classLiveType;
        return (Self) this;
    }

    /**
     * True only for the exact, case-sensitive value "close". A null classLiveType gives false
     * because equals is called on the literal.
     */
    public boolean shouldShowSubStream() {
        return "close".equals(classLiveType);
    }

    public String getClassType() {
        return classType;
    }

    public Self setClassType(String classType) {
        this.classType = classType;
        return (Self) this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Self setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return (Self) this;
    }

    public int getNewEnterId() {
        return newEnterId;
    }

    public Self setNewEnterId(int newEnterId) {
        this.newEnterId = newEnterId;
        return (Self) this;
    }

    public Self setGlobalRandom(long globalRandom) {
        this.globalRandom = globalRandom;
        return (Self) this;
    }

    public long getGlobalRandom() {
        return globalRandom;
    }

    /**
     * Unlike the other setters, this one returns void, so it cannot be used in a setter chain.
     */
    public void setBackground(boolean background) {
        this.background = background;
    }

    public boolean isBackground() {
        return background;
    }

    /**
     * Only the session flags go back to false. Ids, credentials, role, class info and group ids
     * are kept, so the same object can be used to enter the class again.
     */
    public void reset() {
        banned = false;
        enter = false;
        classOn = false;
        background = false;
    }

    /**
     * Prints userToken, userSig and token as *** when set, not their values. It leaves out
     * privateMapKey, classPassword, assistantId, supervisorId, background, globalRandom and
     * maxMemberLimit.
     */
    @Override
    public String toString() {
        return "Config{" +
                "agencyId=" + agencyId +
                ", sdkAppId=" + sdkAppId +
                ", accountType=" + accountType +
                ", userId='" + userId + '\'' +
                ", userToken='" + (TextUtils.isEmpty(userToken) ? "" : "***") + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userSig='" + (TextUtils.isEmpty(userSig) ? "" : "***") + '\'' +
                ", token='" + (TextUtils.isEmpty(token) ? "" : "***") + '\'' +
                ", role='" + role + '\'' +
                ", classId=" + classId +
                ", teacherId='" + teacherId + '\'' +
                ", chatGroupId='" + chatGroupId + '\'' +
                ", cmdGroupId='" + cmdGroupId + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", classOn=" + classOn +
                ", enter=" + enter +
                ", newEnterId=" + newEnterId +
                ", banned=" + banned +
                ", classLiveType='" + classLiveType + '\'' +
                ", classType='" + classType + '\'' +
                '}';
    }
}
