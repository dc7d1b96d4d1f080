/*
 * An AlertDialog.Builder whose body is a single-line EditText created in the constructor; setHint
 * sets its hint and getContent reads what was typed.
 */
package com.zaltenor.miaosheng.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

/**
 * 输入对话框：标题、一个输入框和确定/取消按钮，getContent 取输入的内容
 */
public class EditDialogs {

    public static class Builder extends AlertDialog.Builder {

        private final EditText mEditText;

        public Builder(Context context) {
            super(context);
            mEditText = new EditText(context);
            mEditText.setSingleLine(true);
            setView(mEditText);
        }

        public Builder setHint(String hint) {
            mEditText.setHint(hint);
            return this;
        }

        public Editable getContent() {
            // Returns the live Editable, so read it inside a button listener after the user has
            // typed; reading it earlier gives the text as it stood at that moment.
            return mEditText.getText();
        }
    }
}
