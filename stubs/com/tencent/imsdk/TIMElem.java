/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

/** Base of the message elements; each kind gives its type. */
public class TIMElem {
    private final TIMElemType type;

    protected TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}
