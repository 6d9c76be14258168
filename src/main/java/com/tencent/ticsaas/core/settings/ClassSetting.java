/*
 * Keeps one process-wide copy of the local user's classroom device and permission state.
 * setClassSettingInfo must be called before init. init builds a key prefix for this user and
 * class, restores the saved camera preferences from SharedPreferences, then works out camera, mic,
 * banned and drawable from a LatestUserStatus. setCamera and setMic tell OnVideoStatusObservable
 * about the change. getPermissionArray and getStatusArray turn the state into JSON arrays, and
 * uninit puts the device flags back to their defaults.
 */
package com.tencent.ticsaas.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.classroom.ClassSettingInfo;
import com.tencent.ticsaas.observer.OnVideoStatusObservable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.tencent.ticsaas.core.Business.DEVICE_STATUS_OFF;
import static com.tencent.ticsaas.core.Business.DEVICE_STATUS_ON;

/**
 * 管理学生课堂权限类，相关课堂权限在这里进行管理设置。
 */
public class ClassSetting {
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile ClassSetting INSTANCE;
    private ClassSettingInfo classSettingInfo;

    /**
     * This is the lock object used only while creating the instance.
     */
    private static final byte[] SYNC = new byte[1];


    /**
     * 互动类型: 视频互动
     */
    public static final int INTERACTIVE_TYPE_CAMERA_MIC = 0;

    /**
     * 互动类型: 音频互动
     */
    public static final int INTERACTIVE_TYPE_MIC = 1;

    /**
     * 互动类型: 未定义
     */
    public static final int INTERACTIVE_TYPE_INVALID = -1;

    private boolean camera; //是否开启摄像头
    private boolean mic;  //是否开启麦克风

    private final String TAG = "ClassSetting";

    /**
     * Starts as INTERACTIVE_TYPE_INVALID, so getPermissionArray has no "upstage" entry until
     * setInteractiveType is called.
     */
    private int interactiveType = INTERACTIVE_TYPE_INVALID; //en:interactive type, cn:互动类型

    /**
     * Formed as userId + "_" + classId + "_"; for example, user "u1" in class 42 gives keys such
     * as "u1_42_beauty", so each user and class has its own saved settings.
     */
    private String settingInfoPrefix;

    /**
     * Assigned only when init gets past its null checks, so saveSetting needs a successful init
     * first.
     */
    private android.content.SharedPreferences sharedPreferences;
    private boolean front = true; //前置摄像头 true:开启  false:关闭
    private boolean beauty = false; //美颜true:开启  false:关闭
    private boolean mirror = false; //镜像 true:开启  false:关闭
    private boolean mute = false;  //静音
    private LatestUserStatus latestUserStatus;

    /**
     * Comes from silence == 1 in init and is written as the inverted "chat" permission.
     */
    private boolean banned = false;
    private boolean drawable;

    private ClassSetting() {
    }


    /**
     * Double-checked locking: the second null check inside the lock stops two threads from each
     * creating an instance.
     */
    public static ClassSetting getInstance() {
        if (INSTANCE == null) {
            synchronized (SYNC) {
                if (INSTANCE == null) {
                    INSTANCE = new ClassSetting();
                }
            }
        }
        return INSTANCE;
    }

    public void setClassSettingInfo(ClassSettingInfo classSettingInfo) {
        this.classSettingInfo = classSettingInfo;
    }

    public void setLatestUserStatus(LatestUserStatus latestUserStatus) {
        this.latestUserStatus = latestUserStatus;
        // latestUserStatus must not be null, because toString is called on it here.
        Logger.i("ClassSetting", "setLatestUserStatus: " + latestUserStatus.toString());
    }

    public void init(Context context, LatestUserStatus latestUserStatus) {
        // The status is stored even when the checks below fail and init returns early.
        this.latestUserStatus = latestUserStatus;
        // If classSettingInfo was not set beforehand, nothing else is set up, including
        // sharedPreferences.
        if (classSettingInfo == null || latestUserStatus == null) {
            Logger.e("ClassSetting", "init failed: invalid  classSettingInfo or latestUserStatus");
            return;
        }
        sharedPreferences = context.getSharedPreferences("saas_setting_info", Context.MODE_PRIVATE);
        settingInfoPrefix = ClassroomManager.getInstance().getConfig().getUserId() + "_"
                + ClassroomManager.getInstance().getConfig().getClassId() + "_";
        // This must come after settingInfoPrefix is assigned, because resumeSetting reads keys
        // built from it.
        resumeSetting();

        Config config = ClassroomManager.getInstance().getConfig();
        Logger.i("ClassSetting", "init: " + latestUserStatus.toString());
        // 设备状态为 -1 或 1 时，老师默认开启摄像头与麦克风
        camera =  config.isTeacher()
                && (latestUserStatus.getCamera() == -1
                || latestUserStatus.getCamera() == 1);
        // As with camera, anyone who is not a teacher always starts with mic false; a teacher
        // starts with it on for a status of -1 or 1 and off for 0.
        mic = config.isTeacher()
                && (latestUserStatus.getMic() == -1
                || latestUserStatus.getMic() == 1);
        // Only a value of exactly 1 counts as banned or drawable; any other value gives false.
        banned = latestUserStatus.getSilence() == 1;
        drawable = latestUserStatus.isDrawable() == 1;

        Logger.i("ClassSetting", "init: " + toString());
    }

    private void resumeSetting() {
        // These defaults apply when nothing is saved under the key; mirror falls back to true
        // here, while the field starts as false.
        beauty = sharedPreferences.getBoolean(settingInfoPrefix + "beauty", false);
        front = sharedPreferences.getBoolean(settingInfoPrefix + "camera_front", true);
        mirror = sharedPreferences.getBoolean(settingInfoPrefix + "mirror", true);
        mute = sharedPreferences.getBoolean(settingInfoPrefix + "mute", false);
        Logger.i(TAG, "resumeSetting: " + toString());
    }

    /**
     * The key is added to the prefix and must match a name that resumeSetting reads ("beauty",
     * "camera_front", "mirror", "mute") for the value to come back next time; the setters only
     * change memory, and apply writes to disk asynchronously.
     */
    public void saveSetting(String key, boolean value) {
        Logger.i(TAG, "saveSetting: " + key + ", value: " + value);
        SharedPreferences.Editor tempEditor = sharedPreferences.edit();
        tempEditor.putBoolean(settingInfoPrefix + key, value);
        tempEditor.apply();
    }


    /**
     * Observers are notified on every call, even when the value does not change.
     */
    public void setCamera(boolean camera) {
        Log.i(TAG, "setCamera: " + camera);
        this.camera = camera;
        OnVideoStatusObservable.getInstance().onCameraEnable(camera);
    }

    public void setMic(boolean mic) {
        this.mic = mic;
        OnVideoStatusObservable.getInstance().onMicEnable(mic);
    }

    /**
     * Changes only the in-memory value; call saveSetting to keep it.
     */
    public void setFront(boolean front) {
        this.front = front;
    }

    public void setBeauty(boolean beauty) {
        this.beauty = beauty;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }


    public boolean isCamera() {
        return camera;
    }

    public boolean isMic() {
        return mic;
    }


    public boolean isBeauty() {
        return beauty;
    }

    public boolean isFront() {
        return front;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public boolean isDrawable() {
        return drawable;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    /**
     * Resets the device and chat flags to their field defaults; drawable, interactiveType,
     * latestUserStatus and classSettingInfo keep their values.
     */
    public void uninit() {
        front = true;
        camera = false;
        mic = false;
        beauty = false;
        mirror = false;
        mute = false;

        banned = false;
    }

    /**
     * 设置互动类型
     *
     * @param type {@link #INTERACTIVE_TYPE_CAMERA_MIC}, {@link #INTERACTIVE_TYPE_MIC},
     *             {@link #INTERACTIVE_TYPE_INVALID}
     */
    public void setInteractiveType(int type) {
        interactiveType = type;
    }

    public int getInteractiveType() {
        return interactiveType;
    }

    /**
     * 权限 array
     * en:permission array
     *
     * @return jsonArray|权限array
     */
    public JSONArray getPermissionArray() throws JSONException {
        // For example, type CAMERA_MIC with banned false and drawable true gives
        // [{"upstage":["mic","camera"]},{"chat":1},{"draw":1}]; type MIC gives upstage ["mic"],
        // and INVALID leaves out the upstage entry.
        JSONArray arrayPermission = new JSONArray();
        if (interactiveType != INTERACTIVE_TYPE_INVALID) {
            JSONObject objUpStage = new JSONObject();
            JSONArray arrayUpStage = new JSONArray();
            arrayUpStage.put("mic");
            if (interactiveType == INTERACTIVE_TYPE_CAMERA_MIC) {
                arrayUpStage.put("camera");
            }
            objUpStage.put("upstage", arrayUpStage);
            arrayPermission.put(objUpStage);
        }

        JSONObject objChat = new JSONObject();
        // "chat" is the inverse of banned: a banned user gets 0.
        objChat.put("chat", banned ? 0 : 1);
        arrayPermission.put(objChat);

        JSONObject objDraw = new JSONObject();
        objDraw.put("draw", drawable ? 1 : 0);
        arrayPermission.put(objDraw);
        return arrayPermission;
    }


    /**
     * 是否只开启了麦克风未开启摄像头
     */
    public boolean isAudioOnly() {
        return mic && !camera;
    }

    /**
     * 状态
     * en:status array
     *
     * @return jsonArray|状态
     */
    public JSONArray getStatusArray() throws JSONException {
        // Gives [{"camera":…},{"mic":…}], using the Business DEVICE_STATUS_ON or DEVICE_STATUS_OFF
        // constant for each device.
        JSONArray arrayStatus = new JSONArray();
        JSONObject objCamera = new JSONObject();
        objCamera.put("camera", camera ? DEVICE_STATUS_ON : DEVICE_STATUS_OFF);
        arrayStatus.put(objCamera);

        JSONObject objMic = new JSONObject();
        objMic.put("mic", mic ? DEVICE_STATUS_ON : DEVICE_STATUS_OFF);
        arrayStatus.put(objMic);
        return arrayStatus;
    }

    @Override
    public String toString() {
        // This reads the role from ClassroomManager's config, so it depends on that config being
        // available.
        return "ClassSetting{" +
                "isTeacher=" + ClassroomManager.getInstance().getConfig().isTeacher() +
                ", camera=" + camera +
                ", mic=" + mic +
                ", beauty=" + beauty +
                ", front=" + front +
                ", mirror=" + mirror +
                ", mute=" + mute +
                '}';
    }
}
