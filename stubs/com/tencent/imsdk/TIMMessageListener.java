/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

import java.util.List;

/** Receives new messages; returning true stops them from reaching the listeners added after this one. */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
