/*
 * Wraps one SDK conversation to give a list row its peer id, display name, last message summary
 * and time, and unread count. Every getter asks the SDK again, so values are current at call time
 * and nothing is cached.
 */
package com.zaltenor.miaosheng.app.bean;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * 会话列表的一行：对方、最后一条消息、未读数
 */
public class Conversation {

    private TIMConversation conversation;

    public Conversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * 对方id（单聊为用户id，群聊为群id）
     */
    public String getIdentify() {
        return conversation.getPeer();
    }

    /**
     * 显示名先用id，ConversationAdapter 取到资料后换成备注或昵称
     */
    public String getName() {
        // Returns the same peer id as getIdentify; any nicer name has to be substituted by the
        // caller.
        return conversation.getPeer();
    }

    private TIMMessage getLastMessage() {
        // Asks for at most one message; an empty result becomes null so the callers below can
        // treat a conversation without messages in one branch.
        List<TIMMessage> last = conversation.getLastMsgs(1);
        return last.isEmpty() ? null : last.get(0);
    }

    public String getLastMessageSummary() {
        TIMMessage last = getLastMessage();
        // No message, or a message with no elements, gives an empty summary, as does a message
        // MessageFactory cannot map.
        if (last == null || last.getElementCount() == 0) {
            return "";
        }
        Message message = MessageFactory.getMessage(last);
        return message == null ? "" : message.getSummary();
    }

    /**
     * 最后一条消息的时间（秒），没有消息时为 0
     */
    public long getLastMessageTime() {
        TIMMessage last = getLastMessage();
        // MessageFragment relies on this 0 to leave out conversations that have no messages.
        return last == null ? 0 : last.timestamp();
    }

    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }
}
