/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.ImServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/** Friends and black list of the current login (TIMManager). */
public class TIMFriendshipManagerExt {
    private static final TIMFriendshipManagerExt INSTANCE = new TIMFriendshipManagerExt();

    public static TIMFriendshipManagerExt getInstance() {
        return INSTANCE;
    }

    /** Leaves a pending request with each other side (PENDING), unless a black list or a friendship stands. */
    public void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> cb) {
        ImServer.get().addFriend(requests, cb);
    }

    /** Accepts (both become friends) or refuses (the request goes) a pending request to the current login. */
    public void addFriendResponse(TIMFriendAddResponse response, TIMValueCallBack<TIMFriendResult> cb) {
        ImServer.get().addFriendResponse(response, cb);
    }

    public void delFriend(DeleteFriendParam param, TIMValueCallBack<List<TIMFriendResult>> cb) {
        ImServer.get().delFriend(param, cb);
    }

    /** Black-lists the identifiers; this ends any friendship or request between the two. */
    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        ImServer.get().addBlackList(identifiers, cb);
    }

    public void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        ImServer.get().delBlackList(identifiers, cb);
    }

    public void getBlackList(TIMValueCallBack<List<String>> cb) {
        ImServer.get().getBlackList(cb);
    }

    /** The requests sent to the current login: pending and accepted ones, newest first. */
    public void getFutureFriends(TIMValueCallBack<TIMGetFriendFutureListSucc> cb) {
        ImServer.get().getFutureFriends(cb);
    }

    /** Marks the requests up to timestamp (seconds) as read. */
    public void pendencyReport(long timestamp, TIMCallBack cb) {
        ImServer.get().pendencyReport(timestamp, cb);
    }

    public static class DeleteFriendParam {
        private List<String> users = new ArrayList<>();

        /** Deleting on both sides is the only kind there is. */
        public DeleteFriendParam setType(TIMDelFriendType type) {
            return this;
        }

        public DeleteFriendParam setUsers(List<String> users) {
            this.users = users;
            return this;
        }

        public List<String> getUsers() {
            return users;
        }
    }
}
