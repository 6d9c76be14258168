/*
 * Builds one entry of the request's HeartbeatList. Every entry carries business type, submodule
 * and the class id as RoomId; only the classing submodule adds CustomData, built from the current
 * config and class info, and RtcInfos, a list of local and remote streams read from the live video
 * manager's latest TRTC statistics. Each stream becomes an object with UserId, Resolution and
 * StreamType.
 */
package com.tencent.ticsaas.core.hearbeat;

import android.util.Log;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.settings.ClassSetting;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Heartbeat {
    private static final String TAG = "Heartbeat";
    private String businessType;
    private String submodule;
    private String customData;

    public Heartbeat(String businessType, String submodule) {
        this.businessType = businessType;
        this.submodule = submodule;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public JSONObject buildJsonObject() {
        JSONObject jsonObject = new JSONObject();
        Config config = ClassroomManager.getInstance().getConfig();
        try {
            jsonObject.put(HeartbeatConfig.KEY_BUSINESS_TYPE, businessType);
            jsonObject.put(HeartbeatConfig.KEY_SUBMODULE, submodule);
            jsonObject.put(HeartbeatConfig.KEY_ROOM_ID, config.getClassId());
            // submodule must not be null: a null here throws NullPointerException, which the
            // JSONException catch does not handle.
            if (submodule.equals(HeartbeatConfig.KEY_MODULE_CLASSING)) {
                CustomData customData = new CustomData.Builder()
                        .classId(config.getClassId())
                        .userId(config.getUserId())
                        .token(config.getToken())
                        .classVideoType(config.getClassInfo() != null ? config.getClassInfo().getClassVideoType() : "")
                        .resolution(config.getClassInfo() != null ? config.getClassInfo().getSettingInfo().getResolution() : null)
                        .build();
                jsonObject.put("CustomData", customData.buildJsonObject());
                jsonObject.put("RtcInfos", getTRTCInfoObject());
            }
        } catch (JSONException e) {
            // Errors are only logged, and the keys put before the failure stay in the returned
            // object.
            Logger.e(TAG, "buildJsonString: ", e);
        }
        return jsonObject;
    }

    private JSONArray getTRTCInfoObject() throws JSONException {
        TRTCStatistics trtcStatistics = ClassroomManager.getInstance().getLiveVideoManager().getStatistics();
        JSONArray jsonArray = new JSONArray();
        // No statistics yet gives an empty array instead of failing.
        if(trtcStatistics ==null){
            return jsonArray;
        }
        for (TRTCStatistics.TRTCLocalStatistics trtcLocalStatistics : trtcStatistics.localArray) {
            JSONObject jsonObject = new JSONObject();
            // Local streams with zero width and height are skipped; otherwise resolution is width
            // x height, e.g. 1280 and 720 give "1280x720".
            if(trtcLocalStatistics.width == 0 && trtcLocalStatistics.height == 0){
                continue;
            }
            String resolution = trtcLocalStatistics.width + "x" + trtcLocalStatistics.height;
            jsonObject.put("UserId", ClassroomManager.getInstance().getConfig().getUserId());
            jsonObject.put("Resolution", resolution);
            // When the class is audio only, every local stream is reported as "audio" whatever its
            // video stream type.
            jsonObject.put("StreamType", ClassSetting.getInstance().isAudioOnly() ? "audio" : getStreamType(trtcLocalStatistics.streamType));
            jsonArray.put(jsonObject);
        }
        // 填充所有远端视频信息
        for (TRTCStatistics.TRTCRemoteStatistics trtcRemoteStatistics : trtcStatistics.remoteArray) {
            JSONObject jsonObject = new JSONObject();
            String resolution = trtcRemoteStatistics.width + "x" + trtcRemoteStatistics.height;
            int audioBitrate = trtcRemoteStatistics.audioBitrate;
            int videoBitrate = trtcRemoteStatistics.videoBitrate;
            String streamType = getStreamType(trtcRemoteStatistics.streamType);
            // Remote streams are kept only if data arrives: no video and no audio bitrate drops
            // the entry, and audio without video reports "audio" in place of the mapped stream
            // type, still with the resolution built from width and height.
            if (videoBitrate == 0) {
                if (audioBitrate == 0) {
                    // 没有收到数据流
                    Log.i(TAG, "getTRTCInfoObject: no stream available");
                    continue;
                }
                streamType = "audio";
            }
            jsonObject.put("UserId", trtcRemoteStatistics.userId);
            jsonObject.put("Resolution", resolution);
            jsonObject.put("StreamType", streamType);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Maps TRTC stream types to report names: big to main, sub to sub, small to main_small, and
     * any other value to main.
     */
    private String getStreamType(int type) {
        String streamType;
        switch (type) {
            case TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG:
                streamType = "main";
                break;
            case TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB:
                streamType = "sub";
                break;
            case TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL:
                streamType = "main_small";
                break;
            default:
                streamType = "main";
        }
        return streamType;
    }
}
