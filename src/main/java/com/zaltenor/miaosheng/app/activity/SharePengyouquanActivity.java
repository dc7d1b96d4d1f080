/*
 * Fills in the share screen with its own title, with reward key pengyouquan and the same target
 * package as ShareWeiXinActivity.
 */
package com.zaltenor.miaosheng.app.activity;

/**
 * 分享到朋友圈，回到任务奖励界面时带上 pengyouquan="1"
 */
public class SharePengyouquanActivity extends ShareActivity {

    public SharePengyouquanActivity() {
        super("分享到朋友圈", "pengyouquan", "com.tencent.mm", "微信");
    }
}
