/*
 * An AlertDialog.Builder subclass whose one addition, setViewid, puts a drawable in the dialog
 * body.
 */
package com.zaltenor.miaosheng.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;

/**
 * 提示对话框：标题、内容、可选的图片和确定/取消按钮。weidget.CustomDialog 是它的另一个名字。
 */
public class CustomDialogs {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * 在对话框中间显示一张图片
         */
        public Builder setViewid(int drawableRes) {
            // Makes a fresh ImageView on each call, and setView replaces any earlier view, so only
            // the last image shows. Returning this keeps chained builder calls working.
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(drawableRes);
            setView(imageView);
            return this;
        }
    }
}
