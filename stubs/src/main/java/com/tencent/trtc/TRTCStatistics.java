// Stand-in for the TRTC SDK's TRTCStatistics (Tencent real-time audio/video SDK): only the fields
// this project reads.
package com.tencent.trtc;

import java.util.ArrayList;

/**
 * Engine statistics, as reported by onStatistics.
 */
public class TRTCStatistics {
    public int appCpu;
    public int rtt;
    public int upLoss;
    public ArrayList<TRTCLocalStatistics> localArray = new ArrayList<>();
    public ArrayList<TRTCRemoteStatistics> remoteArray = new ArrayList<>();

    /**
     * Statistics of one local stream.
     */
    public static class TRTCLocalStatistics {
        public int width;
        public int height;
        public int streamType;
    }

    /**
     * Statistics of one remote stream.
     */
    public static class TRTCRemoteStatistics {
        public String userId;
        public int width;
        public int height;
        public int audioBitrate;
        public int videoBitrate;
        public int streamType;
    }
}
