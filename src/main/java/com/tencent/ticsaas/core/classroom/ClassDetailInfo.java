/*
 * Extends the basic class record with room details read from the same JSON object. These include
 * member counts, group ids, live and video settings, the current check-in and question ids, a
 * nested settings object and a list of custom data entries. initFromJson first lets ClassInfo read
 * the shared fields, then reads its own. Required keys use get calls and optional keys use opt
 * calls with defaults, so a missing required key stops parsing at that point while a missing
 * optional key never does. The courseware list starts empty and initFromJson does not add to it.
 */
package com.tencent.ticsaas.core.classroom;

import android.util.Log;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.coursesware.DetailCoursewareInfo;
import com.tencent.ticsaas.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级详情信息
 */
public class ClassDetailInfo extends ClassInfo {
    private int memberCount;//班级已加入的成员数量
    private String password;//进入班级的口令
    private String chatGroupId;//聊天群组ID
    private String cmdGroupId;//直播群组ID
    private int maxMemberLimit;
    private int maxMemberNum;
    private int layoutControl = 0;
    private int displaySysMsg = 0;//是否显示SDK系统消息
    private ClassSettingInfo settingInfo = new ClassSettingInfo();
    private List<DetailCoursewareInfo> coursewareInfos = new ArrayList<DetailCoursewareInfo>();
    private String classLiveType;
    private String assistantId;
    private String supervisorId;
    private String liveUrl;
    private String checkInId;
    private String questionId;
    private String classIntroduction;
    private String classVideoType;
    private List<ClassCustomDataInfo> classCustomDataInfos = new ArrayList<>();

    @Override
    public void initFromJson(JSONObject jsonObject) {
        // Runs before the null check, so ClassInfo logs and returns on null input by itself.
        super.initFromJson(jsonObject);
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: jsonObject is null");
            return;
        }

        try {
            Log.i(TAG, "initFromJson: " + jsonObject.toString());
            this.memberCount = jsonObject.getInt("member_count");
            // optString gives an empty string when the key is absent, so once parsing reaches this
            // line password is empty rather than null.
            this.password = jsonObject.optString("password");
            // chat_group_id and cmd_group_id are required; if either is missing, every later
            // field, settings and custom data included, stays at its default.
            this.chatGroupId = jsonObject.getString("chat_group_id");
            this.cmdGroupId = jsonObject.getString("cmd_group_id");
            this.maxMemberLimit = jsonObject.optInt("max_member_limit");
            this.maxMemberNum = jsonObject.optInt("max_member_num");
            // The defaults apply only when the key is absent: class_live_type falls back to close
            // and class_video_type to trtc.
            this.classLiveType = jsonObject.optString("class_live_type", "close");
            this.liveUrl = jsonObject.optString("live_url", "").replace("rtmp:","webrtc:");
            this.checkInId = jsonObject.optString("current_check_in_id","");
            this.questionId = jsonObject.optString("current_question_id","");
            this.classIntroduction = jsonObject.optString("class_introduction", "");
            this.classVideoType = jsonObject.optString("class_video_type", "trtc");
            this.assistantId = jsonObject.optString("assistant_id");
            this.supervisorId = jsonObject.optString("supervisor_id");
            this.layoutControl = jsonObject.optInt("layout_control", 0);
            this.displaySysMsg = jsonObject.optInt("display_sys_msg", 0);
            // settings is required and is read before custom_datas, so a reply without it leaves
            // the custom data list empty.
            JSONObject settingsObject = jsonObject.getJSONObject("settings");
            this.settingInfo.initFromJson(settingsObject);

            // optJSONArray returns null when the key is missing or is not an array, which ends the
            // method early; nothing else is read after this point, so no other field is skipped.
            JSONArray customDataJsonArray = jsonObject.optJSONArray("custom_datas");
            if (customDataJsonArray == null) {
                Logger.i(TAG, "initFromJson: not found custom_datas JSONArray");
                return;
            }
            int dataCount = customDataJsonArray.length();
            for (int i=0; i<dataCount; i++) {
                // getJSONObject throws on a non-object element, which ends the loop and keeps the
                // entries added so far.
                JSONObject customDataJsonObject = customDataJsonArray.getJSONObject(i);
                ClassCustomDataInfo classCustomDataInfo = new ClassCustomDataInfo();
                classCustomDataInfo.initFromJson(customDataJsonObject);
                Logger.i(TAG, "initFromJson: ClassCustomDataInfo:::" + classCustomDataInfo.toString());
                classCustomDataInfos.add(classCustomDataInfo);
            }

        } catch (JSONException ex) {
            Logger.e(TAG, "initFromJson: " + jsonObject.toString(), ex);
        }
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getPassword() {
        return password;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public String getCmdGroupId() {
        return cmdGroupId;
    }

    public int getMaxMemberLimit() {
        return maxMemberLimit;
    }

    public int getMaxMemberNum() {
        return maxMemberNum;
    }

    public String getClassLiveType() {
        return classLiveType;
    }

    public ClassSettingInfo getSettingInfo() {
        return settingInfo;
    }


    /**
     * Returns the list itself rather than a copy.
     */
    public List<DetailCoursewareInfo> getCoursewareInfos() {
        return coursewareInfos;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public String getCheckInId(){
        return checkInId;
    }

    public String getQuestionId(){
        return questionId;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public String getClassVideoType() {
        return classVideoType;
    }

    public String getClassIntroduction() {
        return classIntroduction;
    }

    public int getLayoutControl() {
        return layoutControl;
    }

    public int getDisplaySysMsg() {
        return displaySysMsg;
    }

    @Override
    public String toString() {
        return "ClassDetailInfo{" +
                "memberCount=" + memberCount +
                ", password='" + password + '\'' +
                ", chatGroupId='" + chatGroupId + '\'' +
                ", cmdGroupId='" + cmdGroupId + '\'' +
                ", maxMemberLimit=" + maxMemberLimit +
                ", maxMemberNum=" + maxMemberNum +
                ", layoutControl=" + layoutControl +
                ", displaySysMsg=" + displaySysMsg +
                ", classLiveType='" + classLiveType + '\'' +
                ", assistantId='" + assistantId + '\'' +
                ", supervisorId='" + supervisorId + '\'' +
                ", liveUrl='" + liveUrl + '\'' +
                ", checkInId='" + checkInId + '\'' +
                ", questionId='" + questionId + '\'' +
                ", classIntroduction='" + classIntroduction + '\'' +
                ", classVideoType='" + classVideoType + '\'' +
                ", settingInfo=" + settingInfo +
                ", coursewareInfos=" + Utils.listToString(coursewareInfos) +
                ", classCustomDataInfos=" + Utils.listToString(classCustomDataInfos) +
                '}';
    }
}
