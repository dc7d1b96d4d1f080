package com.zaltenor.miaosheng.app.viewfeatures;

import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

import java.util.List;

/**
 * 好友申请（新朋友）消息的界面
 */
public interface FriendshipMessageView {

    /**
     * 最新一条好友申请（没有时为 null）和未读数
     */
    void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount);

    /**
     * 好友申请列表，最新的在前
     */
    void onGetFriendshipMessage(List<TIMFriendFutureItem> message);
}
