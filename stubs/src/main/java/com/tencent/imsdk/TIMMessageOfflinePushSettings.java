package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMMessageOfflinePushSettings, an in-process message service: carries
 * the ext bytes along with the message. An unset ext reads as empty.
 */
public class TIMMessageOfflinePushSettings {

    /**
     * Only ext exists here; the IM SDK class also sets a title and a description.
     */
    private byte[] ext = new byte[0];

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public byte[] getExt() {
        return ext;
    }
}
