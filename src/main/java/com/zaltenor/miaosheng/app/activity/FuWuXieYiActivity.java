/*
 * Reuses the about screen with the agreement layout and its title.
 */
package com.zaltenor.miaosheng.app.activity;

import com.zaltenor.miaosheng.R;

/**
 * 用户协议界面（文字写在布局中）
 */
public class FuWuXieYiActivity extends AboutMeActivity {

    public FuWuXieYiActivity() {
        super(R.layout.activity_fuwuxieyi, "用户协议");
    }
}
