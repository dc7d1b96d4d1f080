/*
 * Reuses AboutMeActivity, passing its constructor the issues layout and the title 常见问题.
 */
package com.zaltenor.miaosheng.app.activity;

import com.zaltenor.miaosheng.R;

/**
 * 常见问题界面（文字写在布局中）
 */
public class IssuesActivity extends AboutMeActivity {

    public IssuesActivity() {
        super(R.layout.activity_issues, "常见问题");
    }
}
