/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

/** What a member set with TIMFriendshipManager.modifyProfile; fields never set are empty. */
public class TIMUserProfile {
    private final String identifier;
    String nickName = "";
    String faceUrl = "";
    String selfSignature = "";
    long birthday;

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    TIMUserProfile copy() {
        TIMUserProfile p = new TIMUserProfile(identifier);
        p.nickName = nickName;
        p.faceUrl = faceUrl;
        p.selfSignature = selfSignature;
        p.birthday = birthday;
        return p;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    /** Nothing here sets remarks on friends, so there is none. */
    public String getRemark() {
        return "";
    }
}
