/*
 * Fills in the share screen with its own title, a target package, reward key qq and the app name
 * used in the not-installed toast.
 */
package com.zaltenor.miaosheng.app.activity;

/**
 * 分享给QQ好友，回到任务奖励界面时带上 qq="1"
 */
public class ShareQQActivity extends ShareActivity {

    public ShareQQActivity() {
        super("分享给QQ好友", "qq", "com.tencent.mobileqq", "QQ");
    }
}
