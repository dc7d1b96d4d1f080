/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk.ext.sns;

public enum TIMFriendResponseType {
    AgreeAndAdd, Reject
}
