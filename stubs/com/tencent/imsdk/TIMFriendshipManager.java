/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** Stores the fields set in param on the current login's profile. */
    public void modifyProfile(ModifyUserProfileParam param, TIMCallBack cb) {
        ImServer.get().modifyProfile(param, cb);
    }

    /** The profiles of the identifiers the server knows (those that have logged in); others are left out. */
    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> cb) {
        ImServer.get().getUsersProfile(identifiers, cb);
    }

    public static class ModifyUserProfileParam {
        String nickname;
        String faceUrl;
        String selfSignature;
        Long birthday;

        public ModifyUserProfileParam setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public ModifyUserProfileParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }

        public ModifyUserProfileParam setSelfSignature(String selfSignature) {
            this.selfSignature = selfSignature;
            return this;
        }

        public ModifyUserProfileParam setBirthday(long birthday) {
            this.birthday = birthday;
            return this;
        }
    }
}
