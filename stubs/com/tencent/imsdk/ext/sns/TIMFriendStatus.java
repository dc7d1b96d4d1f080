/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk.ext.sns;

/** FRIEND_SIDE_FORBID_ADD comes when the app server refuses the add (ImServer's callback); SELF_FRIEND_FULL never comes: there is no friend limit. */
public enum TIMFriendStatus {
    TIM_FRIEND_STATUS_SUCC,
    TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST,
    TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD,
    TIM_ADD_FRIEND_STATUS_SELF_FRIEND_FULL,
    TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND,
    TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST,
    TIM_ADD_FRIEND_STATUS_PENDING,
    TIM_DEL_FRIEND_STATUS_NO_FRIEND,
    TIM_RESPONSE_FRIEND_STATUS_NO_REQ
}
