/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One member's conversation with a peer (a group id, or another identifier for C2C). It belongs to
 * the identifier that was the current login when TIMManager.getConversation gave it, and sends as that
 * identifier.
 */
public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    long unread;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Sends msg to the group's other members or to the peer; onSuccess gives msg back, now sent. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        ImServer.get().sendMessage(this, msg, cb);
    }

    /** Up to count of the last messages sent and received here, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        synchronized (ImServer.get()) {
            List<TIMMessage> last = new ArrayList<>(messages.subList((int) Math.max(0, messages.size() - count), messages.size()));
            Collections.reverse(last);
            return last;
        }
    }

    /** Messages received here since the last setReadMessage. */
    public long getUnreadMessageNum() {
        synchronized (ImServer.get()) {
            return unread;
        }
    }

    public void setReadMessage() {
        synchronized (ImServer.get()) {
            unread = 0;
        }
    }
}
