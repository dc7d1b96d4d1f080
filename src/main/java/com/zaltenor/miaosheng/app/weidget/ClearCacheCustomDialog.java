/*
 * Gives the clear-cache confirmation its own Builder, which only passes the context on to
 * CustomDialogs.Builder.
 */
package com.zaltenor.miaosheng.app.weidget;

import android.content.Context;

import com.zaltenor.miaosheng.app.utils.CustomDialogs;

/**
 * 清除缓存确认框：即 utils.CustomDialogs 不设标题
 */
public class ClearCacheCustomDialog {

    public static class Builder extends CustomDialogs.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
