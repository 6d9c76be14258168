/*
 * Contract for the container of the teacher's video and a set of sub video views. It adds sub
 * views at the end or at an index and removes them, takes the switch listener, and receives volume
 * levels keyed by user together with a total.
 */
package com.tencent.ticsaas.core.trtc;

import android.content.Context;

import com.tencent.ticsaas.widget.video.SubVideoView;

import java.util.Map;

public interface LivingVideoView {
    Context getContext();
    SubVideoView getTeacherVideoView();
    void addSubView(SubVideoView subVideoView);
    void addSubView(SubVideoView teacherVideoView, int index);
    void removeSubView(SubVideoView subVideoView);
    void setLiveVideoViewSwitchListener(LiveVideoViewSwitchListener listener);
    void onUserVoiceVolume(Map<String, Integer> volumeMap, int totalVolume);
}
