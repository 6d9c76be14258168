// Stand-in for the TRTC SDK's beauty filter manager (Tencent real-time audio/video SDK). No video
// is processed: it records the settings asked for.
package com.tencent.liteav.beauty;

/**
 * Beauty filter settings of the TRTC engine, from TRTCCloud.getBeautyManager.
 */
public class TXBeautyManager {

    private int beautyStyle;
    private int beautyLevel;
    private int whitenessLevel;
    private int ruddyLevel;

    public void setBeautyStyle(int style) {
        beautyStyle = style;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(int level) {
        whitenessLevel = level;
    }

    public void setRuddyLevel(int level) {
        ruddyLevel = level;
    }
}
