/*
 * Shows a fixed text screen: onCreate inflates the layout and sets the title chosen by the
 * constructor, and the back arrow closes it. Subclasses choose another layout and title through
 * the protected constructor.
 */
package com.zaltenor.miaosheng.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;

/**
 * 关于我们界面（文字写在布局中）；用户协议、常见问题也是这样的文字界面
 */
public class AboutMeActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    /**
     * Set once by a constructor before onCreate runs, so onCreate can inflate whichever layout a
     * subclass chose.
     */
    private final int mLayoutId;
    private final String mTitleText;

    /**
     * The framework creates activities through this no-argument constructor, so it supplies the
     * about-page layout and title.
     */
    public AboutMeActivity() {
        this(R.layout.activity_aboutme, "关于我们");
    }

    protected AboutMeActivity(int layoutId, String titleText) {
        mLayoutId = layoutId;
        mTitleText = titleText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutId);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mTitle.setText(mTitleText);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
