package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMCustomElem, an in-process message service: a binary payload with
 * an ext. Unset data and ext read as empty.
 */
public class TIMCustomElem extends TIMElem {

    /**
     * The IM SDK element also has a description, which this class lacks.
     */
    private byte[] data = new byte[0];
    private byte[] ext = new byte[0];

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public byte[] getExt() {
        return ext;
    }
}
