/*
 * Extends DialogThridUtils with a shortcut for the common wait box.
 */
package com.zaltenor.miaosheng.app.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * 与 DialogThridUtils 是同一组等待框工具（closeDialog 两个名字通用）
 */
public class WeiboDialogUtils extends DialogThridUtils {

    /**
     * 显示一个可用返回键关闭的等待框
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // Gives a dimmed background and lets the back key close the box.
        return showWaitDialog(context, msg, false, true);
    }
}
