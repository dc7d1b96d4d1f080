package com.zaltenor.miaosheng.app.activity;

/**
 * 消息界面
 */

public class MessageActivity extends MiaoShengBaseActivity {
}
