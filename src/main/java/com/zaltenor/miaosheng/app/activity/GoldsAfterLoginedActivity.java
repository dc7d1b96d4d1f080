/*
 * Shows the gold amount and description passed in by the login step, then after 2000 ms opens
 * MainActivity with the same member_id and finishes this screen so Back does not return to it.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;

/***
 * 登录成功后显示金币页面，2秒后进入主页
 */
public class GoldsAfterLoginedActivity extends MiaoShengBaseActivity{
    private  TextView mGoldCountTv;
    private  TextView mShuoMingTv;
    private String mUserId;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_goldsafterlogined);

        Intent intent = getIntent();
        mUserId = intent.getStringExtra("member_id");
        String gold = intent.getStringExtra("gold");
        String content = intent.getStringExtra("content");
        mGoldCountTv = (TextView) findViewById(R.id.foldsafterlogin_goldcounts);
        mShuoMingTv = (TextView) findViewById(R.id.shuoming);
        mGoldCountTv.setText(gold);
        mShuoMingTv.setText(content);
        // A Handler made with no argument on the UI thread posts to the main looper, so the
        // delayed Runnable runs on the UI thread and can start the activity directly.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        Intent intent = new Intent(
                                GoldsAfterLoginedActivity.this,
                                MainActivity.class);
                        intent.putExtra("member_id", mUserId);
                        startActivity(intent);
                        GoldsAfterLoginedActivity.this.finish();
                    }
                }, 2000);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
