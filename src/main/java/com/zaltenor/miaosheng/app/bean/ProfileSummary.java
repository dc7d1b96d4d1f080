/*
 * Contract for a displayable profile entry: name, avatar as resource or URL, identifier,
 * description and click handling.
 */
package com.zaltenor.miaosheng.app.bean;

import android.content.Context;

public interface ProfileSummary {
    String getName();

    int getAvatarRes();

    String getAvatarUrl();

    String getIdentify();

    String getDescription();

    void onClick(Context context);
}
