// Stand-in for the TRTC SDK's TXCloudVideoView (Tencent real-time audio/video SDK): the view a
// video stream is drawn into. The TRTCCloud stand-in draws no video, so this is a plain
// FrameLayout.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Render target of one user's video. Can be inflated from XML.
 */
public class TXCloudVideoView extends FrameLayout {

    /**
     * Only this XML constructor exists; the SDK's view also takes a Context alone.
     */
    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The user whose video this view shows; nothing is drawn, so nothing needs it.
     */
    public void setUserId(String userId) {
    }

    /**
     * Drops the rendered picture, i.e. the child views a renderer put in this view.
     */
    public void removeVideoView() {
        removeAllViews();
    }
}
