/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk.ext.sns;

/** A request to me still waiting for my answer, or one I accepted. */
public enum TIMFutureFriendType {
    TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, TIM_FUTURE_FRIEND_DECIDE_TYPE
}
