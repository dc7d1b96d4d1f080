/*
 * Plain AlertDialog.Builder subclass; callers set the title and the two buttons through the
 * inherited methods.
 */
package com.zaltenor.miaosheng.app.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 是/否选择对话框：标题和两个按钮
 */
public class LeaningSelectDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
