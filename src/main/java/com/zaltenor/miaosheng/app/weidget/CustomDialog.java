package com.zaltenor.miaosheng.app.weidget;

import com.zaltenor.miaosheng.app.utils.CustomDialogs;

/**
 * 与 utils.CustomDialogs 是同一个对话框，CustomDialog.Builder 即 CustomDialogs.Builder
 */
public class CustomDialog extends CustomDialogs {
}
