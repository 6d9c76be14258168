/*
 * Single-method callback: the implementer receives the clicked sub view together with a listener
 * passed along beside it.
 */
package com.tencent.ticsaas.core.trtc;

import com.tencent.ticsaas.widget.video.SubVideoView;

public interface LiveVideoViewSwitchListener {
    /**
     * 点击切换大小窗口
     * @param subVideoView 被点击的小视图
     */
    void onVideoViewSwitch(SubVideoView subVideoView, LiveVideoViewSwitchListener listener);
}
