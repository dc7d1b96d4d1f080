/*
 * Base screen for the share pages. Each subclass passes a title, a reward key, a target package
 * and an app name to the constructor, and onCreate shows that title. Tapping share sends a
 * plain-text invitation to that one package. If the package can take the send, the screen opens
 * TaskAwardActivity with the reward key set to "1" and finishes. If it cannot, the screen only
 * shows a toast naming the app and stays open.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.utils.ToastUtil;

/**
 * 分享界面：点分享把一段文字交给对应的应用（微信、QQ、QQ空间）分享，
 * 交出去后回到任务奖励界面并带上 extraKey="1"，由它领取奖励；没装那个应用时只提示，不领取
 */
public abstract class ShareActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    /**
     * These four fields are set once by the subclass constructor, so each concrete screen always
     * shares to the same package and reports the same key.
     */
    private final String mTitleText;
    private final String mExtraKey;
    private final String mPackage;
    private final String mAppName;

    private ImageView mBack;
    private TextView mTitle;
    private Button mShareBtn;

    protected ShareActivity(String titleText, String extraKey, String packageName, String appName) {
        mTitleText = titleText;
        mExtraKey = extraKey;
        mPackage = packageName;
        mAppName = appName;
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
                // setPackage limits resolution to that single package, so no chooser appears, and
                // resolveActivity returns null when the package is absent or cannot take
                // text/plain.
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(mPackage)
                        .putExtra(Intent.EXTRA_TEXT, "我在" + getString(R.string.app_name) + "语音聊天室，快来一起聊天吧！");
                if (share.resolveActivity(getPackageManager()) == null) {
                    ToastUtil.showToast(this, "未安装" + mAppName + "！");
                    break;
                }
                startActivity(share);
                // The reward screen starts straight after the send without waiting for any result
                // from the other app, so the reward key is sent as soon as the text is handed
                // over.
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
