/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

/** A group system notice; the in-memory server raises none (nothing here dismisses groups). */
public class TIMGroupSystemElem extends TIMElem {
    private final byte[] userData;

    public TIMGroupSystemElem(byte[] userData) {
        super(TIMElemType.GroupSystem);
        this.userData = userData;
    }

    public byte[] getUserData() {
        return userData;
    }
}
