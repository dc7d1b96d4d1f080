/*
 * Drives a verification-code button from a countdown. Each tick disables the button and shows the
 * remaining seconds with the number in red. On finish it re-enables the button with a retry label.
 * The style value picks colours and backgrounds; 1 and 2 are the handled values.
 */
package com.zaltenor.miaosheng.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.zaltenor.miaosheng.R;

public class TimeCountUtil extends CountDownTimerUtil {

    private Activity mActivity;
    private Button mBtn;
    private int mStyle;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval,
                         Button button, int style) {

        super(millisInFuture, countDownInterval);
        mActivity = activity;
        mBtn = button;
        mStyle = style;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTick(long millisUntilFinished) {

        // Skipped once the activity is finishing, so a tick during teardown does not touch its
        // views.
        if (!mActivity.isFinishing()) {
            mBtn.setClickable(false);
            // Integer division truncates, so 59999 ms shows "59秒后重新获取".
            mBtn.setText(millisUntilFinished / 1000 + "秒后重新获取");
            // This colour applies to every style; style 1 sets the same value again and style 2
            // replaces it with white.
            mBtn.setTextColor(mActivity.getResources().getColor(R.color.color_text));

            if (1 == mStyle) {
                mBtn.setTextColor(mActivity.getResources().getColor(R.color.color_text));
            } else if (2 == mStyle) {
                mBtn.setTextColor(mActivity.getResources().getColor(R.color.white));
                mBtn.setBackground(mActivity.getResources().getDrawable(R.mipmap.bangzhifubao_bg_sendcode_gray));
            }
            Spannable span = new SpannableString(mBtn.getText().toString());//获取按钮的文字
            // Only the first two characters are coloured: at 59 seconds that is "59", but below 10
            // seconds, as in "9秒", the span also covers the character after the digit.
            span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//将倒计时的时间设置为红色
            mBtn.setText(span);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {

        if (!mActivity.isFinishing()) {
            mBtn.setText("重新获取验证码");
            mBtn.setClickable(true);
            if (1 == mStyle) {
                mBtn.setTextColor(mActivity.getResources().getColor(R.color.text_orange));
            } else if (2 == mStyle) {
                mBtn.setTextColor(mActivity.getResources().getColor(R.color.white));
                mBtn.setBackground(mActivity.getResources().getDrawable(R.mipmap.bangdingzhifubao_bg_code));
            }
        }
    }
}
