/*
 * Holds a class's video and room settings: initFromJson fills them from a server JSON object, and
 * buildJsonObject turns them back into the nested settings object used by the create and modify
 * requests. Flags arrive as integers, where only 1 means true, and buildJsonObject writes the IM
 * flag back as 1 or 0. buildJsonObject writes only resolution, fps, layout and auto_create_im,
 * while toString and the getters expose every field.
 */
package com.tencent.ticsaas.core.classroom;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassSettingInfo implements BaseInfo {

    /**
     * Logging tag taken from the runtime class, so a subclass logs under its own name.
     */
    final String TAG = this.getClass().getSimpleName();


    // 分辨率
    private String resolution;

    // 帧率
    private int fps;

    // 码率
    private int bitrate;

    // 布局
    private int layout;

    // 自动创建 IM
    private boolean autoCreateIM;

    // 自动打开摄像头
    private boolean autoOpenCamera;

    // 自动打开麦克风
    private boolean autoOpenMic;

    // 全员静音
    private boolean enableAllSilence;


    @Override
    public void initFromJson(JSONObject jsonObject) {
        // A null input only logs; every field keeps whatever value it already had.
        if (jsonObject == null) {
            Logger.e(TAG, "initFromJson: jsonObject is null");
            return;
        }

        // getString and getInt throw for a missing key, so a missing resolution, fps or
        // auto_create_im stops the block there. Fields assigned before the failing key keep their
        // new values and later ones keep their old. For example, if fps is missing, resolution is
        // set but bitrate through enableAllSilence are left untouched.
        try {
            this.resolution = jsonObject.getString("resolution");
            this.fps = jsonObject.getInt("fps");
            // The optional keys fall back to defaults: bitrate 850, layout -1, and 0 (false) for
            // each open and silence flag.
            this.bitrate = jsonObject.optInt("bitrate", 850);
            this.layout = jsonObject.optInt("layout", -1);
            // Only the exact integer 1 counts as true, so 0 and 2 both give false.
            this.autoCreateIM = jsonObject.getInt("auto_create_im") == 1;
            this.autoOpenCamera = jsonObject.optInt("auto_open_camera", 0) == 1;
            this.autoOpenMic = jsonObject.optInt("auto_open_mic", 0) == 1;
            this.enableAllSilence = jsonObject.optInt("enable_all_silence", 0) == 1;

        } catch (JSONException e) {
            Logger.e(TAG, "initFromJson: ", e);
        }

    }

    public JSONObject buildJsonObject() {
        JSONObject jsonObject = new JSONObject();

        // A put failure is only logged, and the partly filled object is still returned.
        try {
            jsonObject.put("resolution", this.resolution);
            jsonObject.put("fps", this.fps);
            jsonObject.put("layout", this.layout);
            jsonObject.put("auto_create_im", this.autoCreateIM ? 1 : 0);

        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonObject: ", e);
        }

        return jsonObject;
    }

    public String getResolution() {
        return resolution;
    }

    public ClassSettingInfo setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public int getFps() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public ClassSettingInfo setFps(int fps) {
        this.fps = fps;
        return this;
    }

    public int getLayout() {
        return layout;
    }

    public ClassSettingInfo setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    /**
     * Integer form of the IM flag, using the same 1/0 encoding as the JSON.
     */
    public int getAutoCreateIM() {
        return autoCreateIM ? 1 : 0;
    }

    public boolean isAutoCreateIM() {
        return this.autoCreateIM;
    }

    public boolean isAutoOpenMic() {
        return autoOpenMic;
    }

    public boolean isAutoOpenCamera() {
        return autoOpenCamera;
    }

    public boolean isEnableAllSilence() {
        return enableAllSilence;
    }

    @Override
    public String toString() {
        return "ClassSettingInfo{" +
                "resolution='" + resolution + '\'' +
                ", fps=" + fps +
                ", bitrate=" + bitrate +
                ", layout=" + layout +
                ", autoCreateIM=" + autoCreateIM +
                ", autoOpenMic=" + autoOpenMic +
                ", autoOpenCamera=" + autoOpenCamera +
                ", enableAllSilence=" + enableAllSilence +
                '}';
    }
}
