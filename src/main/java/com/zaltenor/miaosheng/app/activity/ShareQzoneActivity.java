/*
 * Fills in the share screen with its own title, a target package, reward key qzone and the app
 * name used in the not-installed toast.
 */
package com.zaltenor.miaosheng.app.activity;

/**
 * 分享到QQ空间，回到任务奖励界面时带上 qzone="1"
 */
public class ShareQzoneActivity extends ShareActivity {

    public ShareQzoneActivity() {
        super("分享到QQ空间", "qzone", "com.qzone", "QQ空间");
    }
}
