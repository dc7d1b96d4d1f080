package com.zaltenor.miaosheng.app.activity;

/**
 * 我的页面
 */

public class MineActivity extends MiaoShengBaseActivity {
}
