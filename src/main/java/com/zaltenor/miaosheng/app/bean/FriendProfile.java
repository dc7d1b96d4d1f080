/*
 * Adapts one SDK user profile to ProfileSummary for display. The name falls back from remark to
 * nickname to id. The avatar comes from the profile URL with a fixed drawable as the default, and
 * a click opens that user's personal page.
 */
package com.zaltenor.miaosheng.app.bean;

import android.content.Context;
import android.content.Intent;

import com.tencent.imsdk.TIMUserProfile;
import com.zaltenor.miaosheng.R;

/**
 * 一个好友的IM资料，供 ProfileSummaryAdapter 显示
 */
public class FriendProfile implements ProfileSummary {

    private TIMUserProfile profile;

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    /**
     * 备注，其次昵称，都没有时为id
     */
    @Override
    public String getName() {
        // Only the empty string counts as absent; for example, remark "" and nickname "Tom" give
        // "Tom", and both empty give the identifier.
        if (!"".equals(profile.getRemark())) {
            return profile.getRemark();
        } else if (!"".equals(profile.getNickName())) {
            return profile.getNickName();
        }
        return getIdentify();
    }

    @Override
    public int getAvatarRes() {
        // Always the same local drawable, regardless of profile.
        return R.drawable.head_other;
    }

    @Override
    public String getAvatarUrl() {
        return profile.getFaceUrl();
    }

    @Override
    public String getIdentify() {
        return profile.getIdentifier();
    }

    @Override
    public String getDescription() {
        return profile.getSelfSignature();
    }

    /**
     * 打开他的个人资料页
     */
    @Override
    public void onClick(Context context) {
        Intent intent = new Intent();
        // The target activity is given by its class name as a string, so renaming that class is
        // not caught at compile time.
        intent.setClassName(context, "com.zaltenor.miaosheng.app.activity.OtherPersonalDataActivity");
        // The identifier goes in as a String under this key; the receiving page must read it with
        // the same key and type.
        intent.putExtra("othermember_id", getIdentify());
        context.startActivity(intent);
    }
}
