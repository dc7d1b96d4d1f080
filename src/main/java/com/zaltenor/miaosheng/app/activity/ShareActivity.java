package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;

/**
 * 分享界面：分享要用第三方SDK，这里不接入；点分享即算完成，
 * 回到任务奖励界面并带上 extraKey="1"，由它领取奖励
 */
public abstract class ShareActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    private final String mTitleText;
    private final String mExtraKey;

    private ImageView mBack;
    private TextView mTitle;
    private Button mShareBtn;

    protected ShareActivity(String titleText, String extraKey) {
        mTitleText = titleText;
        mExtraKey = extraKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mShareBtn = (Button) findViewById(R.id.share_btn);
        mTitle.setText(mTitleText);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.share_btn:
                Intent intent = new Intent(this, TaskAwardActivity.class);
                intent.putExtra(mExtraKey, "1");
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
