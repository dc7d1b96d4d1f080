/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk.ext.sns;

/** The answer to the friend request of identifier. */
public class TIMFriendAddResponse {
    private final String identifier;
    private TIMFriendResponseType type = TIMFriendResponseType.AgreeAndAdd;

    public TIMFriendAddResponse(String identifier) {
        this.identifier = identifier;
    }

    public TIMFriendAddResponse setType(TIMFriendResponseType type) {
        this.type = type;
        return this;
    }

    public String getIdentifier() {
        return identifier;
    }

    public TIMFriendResponseType getType() {
        return type;
    }
}
