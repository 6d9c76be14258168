// Stand-in for the TRTC SDK's beauty filter manager (Tencent real-time audio/video SDK). No video
// is processed: it keeps the beauty level asked for; the other settings have no effect.
package com.tencent.liteav.beauty;

/**
 * Beauty filter settings of the TRTC engine, from TRTCCloud.getBeautyManager.
 */
public class TXBeautyManager {

    private int beautyLevel;

    public void setBeautyStyle(int style) {
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(int level) {
    }

    public void setRuddyLevel(int level) {
    }
}
