/*
 * Presenter over the SDK's pending friend requests. Two methods fetch the same future-friend list
 * and pass either the first item with the unread count or the whole list to the view. A third
 * reports a timestamp so earlier requests count as read. Results arrive asynchronously through SDK
 * callbacks; on error they are only logged and the view is not called.
 */
package com.zaltenor.miaosheng.app.presenter;

import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.tencent.imsdk.ext.sns.TIMGetFriendFutureListSucc;
import com.zaltenor.miaosheng.app.viewfeatures.FriendshipMessageView;

/**
 * 好友申请：读取、标记已读
 */
public class FriendshipManagerPresenter {

    private static final String TAG = "FriendshipPresenter";

    private FriendshipMessageView friendshipMessageView;

    public FriendshipManagerPresenter(FriendshipMessageView view) {
        this.friendshipMessageView = view;
    }

    /**
     * 最新一条好友申请和未读数，回调 onGetFriendshipLastMessage
     */
    public void getFriendshipLastMessage() {
        TIMFriendshipManagerExt.getInstance().getFutureFriends(new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
            @Override
            public void onError(int code, String desc) {
                // On failure only a log line is written; the view gets no callback, so it keeps
                // whatever it showed before.
                Log.e(TAG, "getFutureFriends failed: " + code + " desc: " + desc);
            }

            @Override
            public void onSuccess(TIMGetFriendFutureListSucc result) {
                // An empty list maps to null for the item, together with the unread count from the
                // same result; the view must handle the null.
                friendshipMessageView.onGetFriendshipLastMessage(
                        result.getItems().isEmpty() ? null : result.getItems().get(0),
                        result.getPendencyUnReadCnt());
            }
        });
    }

    /**
     * 好友申请列表，回调 onGetFriendshipMessage
     */
    public void getFriendshipMessage() {
        TIMFriendshipManagerExt.getInstance().getFutureFriends(new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getFutureFriends failed: " + code + " desc: " + desc);
            }

            @Override
            public void onSuccess(TIMGetFriendFutureListSucc result) {
                // The list is handed over exactly as the SDK returned it, which may be empty.
                friendshipMessageView.onGetFriendshipMessage(result.getItems());
            }
        });
    }

    /**
     * 把这个时间（秒）及以前的好友申请标记为已读
     */
    public void readFriendshipMessage(long timestamp) {
        // The timestamp is in seconds, the same unit as the message times used elsewhere; the
        // outcome is only logged.
        TIMFriendshipManagerExt.getInstance().pendencyReport(timestamp, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "pendencyReport failed: " + code + " desc: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "pendencyReport succ");
            }
        });
    }
}
