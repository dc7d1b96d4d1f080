/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMUserProfile;

/** A friend request sent to the current login. */
public class TIMFriendFutureItem {
    private final String identifier;
    private final TIMUserProfile profile;
    private final String addWording;
    private final long addTime;
    private final TIMFutureFriendType type;

    public TIMFriendFutureItem(String identifier, TIMUserProfile profile, String addWording, long addTime, TIMFutureFriendType type) {
        this.identifier = identifier;
        this.profile = profile;
        this.addWording = addWording;
        this.addTime = addTime;
        this.type = type;
    }

    /** Who asked. */
    public String getIdentifier() {
        return identifier;
    }

    /** The asker's profile, or null if it never logged in. */
    public TIMUserProfile getProfile() {
        return profile;
    }

    public String getAddWording() {
        return addWording;
    }

    /** Seconds since the epoch. */
    public long getAddTime() {
        return addTime;
    }

    public TIMFutureFriendType getType() {
        return type;
    }
}
