/*
 * Wraps one pending friend-request item from the SDK for a row in the new-friends list. It exposes
 * the requester's id, a display name and the request wording.
 */
package com.zaltenor.miaosheng.app.bean;

import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.imsdk.ext.sns.TIMFutureFriendType;

/**
 * 一条好友申请（新朋友列表的一行）
 */
public class FriendFuture {

    private TIMFriendFutureItem future;
    private TIMFutureFriendType type;

    public FriendFuture(TIMFriendFutureItem future) {
        this.future = future;
        // The type is read from the item once here; setType changes only this local copy, not the
        // SDK item.
        this.type = future.getType();
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    public void setType(TIMFutureFriendType type) {
        this.type = type;
    }

    public String getIdentify() {
        return future.getIdentifier();
    }

    /**
     * 申请人的昵称，没有昵称时为其id
     */
    public String getName() {
        TIMUserProfile profile = future.getProfile();
        // With a missing profile or an empty nickname the id is shown instead; for example,
        // nickname "" and id "u1" give "u1".
        if (profile == null || "".equals(profile.getNickName())) {
            return getIdentify();
        }
        return profile.getNickName();
    }

    /**
     * 验证消息
     */
    public String getMessage() {
        return future.getAddWording();
    }
}
