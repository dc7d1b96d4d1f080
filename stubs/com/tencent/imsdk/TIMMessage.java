/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A message: its elements, and once sent, its sender, time and the conversation it sits in
 * (the sender's for the sent message, each receiver's for the copy it receives).
 */
public class TIMMessage {
    private List<TIMElem> elems = new ArrayList<>();
    private TIMConversation conversation;
    private String sender;
    private long timestamp;

    /** Every message is delivered at once here, so priority changes nothing. */
    public void setPriority(TIMMessagePriority priority) {
    }

    /** 0 when added; 1 when elem is null. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** The identifier that sent it; null before it is sent. */
    public String getSender() {
        return sender;
    }

    /** Seconds since the epoch at sending; 0 before it is sent. */
    public long timestamp() {
        return timestamp;
    }

    void sent(String sender, TIMConversation conversation, long timestamp) {
        this.sender = sender;
        this.conversation = conversation;
        this.timestamp = timestamp;
    }

    /** The receiver's copy: same elements, sender and time, in the receiver's conversation. */
    TIMMessage copyTo(TIMConversation receiverConversation) {
        TIMMessage m = new TIMMessage();
        m.elems = elems;
        m.sent(sender, receiverConversation, timestamp);
        return m;
    }
}
