/*
 * Shows and dismisses wait boxes built on ProgressDialog; showWaitDialog returns the dialog so
 * that the caller can later hand it to closeDialog.
 */
package com.zaltenor.miaosheng.app.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * 加载中的等待框
 */
public class DialogThridUtils {

    /**
     * 显示等待框
     * @param isTransBg 为 true 时背后的界面不变暗
     * @param isCancelable 能否用返回键关闭
     */
    public static Dialog showWaitDialog(Context context, String msg, boolean isTransBg, boolean isCancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(isCancelable);
        // Touching outside never closes the box, even when the back key is allowed to.
        dialog.setCanceledOnTouchOutside(false);
        if (isTransBg) {
            // The dim flag is cleared on the window before show().
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        // A null or already dismissed dialog is ignored, so closing twice is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
