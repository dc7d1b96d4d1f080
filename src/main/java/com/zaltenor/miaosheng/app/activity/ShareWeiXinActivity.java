/*
 * Fills in the share screen with its own title, a target package, reward key weixin and the app
 * name used in the not-installed toast.
 */
package com.zaltenor.miaosheng.app.activity;

/**
 * 分享给微信好友，回到任务奖励界面时带上 weixin="1"
 */
public class ShareWeiXinActivity extends ShareActivity {

    public ShareWeiXinActivity() {
        super("分享给微信好友", "weixin", "com.tencent.mm", "微信");
    }
}
