/*
 * Two-tab shop that holds LiWuShopFragment at page 0 and ChongWuShopFragment at page 1 in a
 * NoViewPager, with a RadioGroup as the tab bar. Tabs and pages stay in step in both directions:
 * checking a button recolours the tabs and moves the pager, and selecting a page checks the
 * matching button. The first tab comes from the chongwushop extra and is checked after both
 * listeners are attached, so that first check also sets the page and the colours.
 */
package com.zaltenor.miaosheng.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.MyFragmentPagerAdapter;
import com.zaltenor.miaosheng.app.fragment.ChongWuShopFragment;
import com.zaltenor.miaosheng.app.fragment.LiWuShopFragment;
import com.zaltenor.miaosheng.app.utils.NoViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 *   商城界面（礼物 / 宠物）
 *   两页从本界面的intent读取送礼对象：intent_sign、shouMember_id、shouRoomId、shouMember_name、
 *   shouMember_avatar、shouMickey、other_member_id；chongwushop为"chongwushop"时先显示宠物页
 */

public class ShopActivity extends MiaoShengBaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private NoViewPager mNoViewPager;
    /**
     * List order fixes the page numbers that both listeners use: index 0 is gifts and index 1 is
     * pets.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private MyFragmentPagerAdapter<Fragment> mAdapter;
    private RadioGroup mRadioGroup;
    private RadioButton mLiWuRBtn, mChongWuRBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mTitle.setText("商城");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);

        mNoViewPager = (NoViewPager) findViewById(R.id.shop_noviewpager);
        mRadioGroup = (RadioGroup) findViewById(R.id.shop_rg);
        mLiWuRBtn = (RadioButton) findViewById(R.id.shop_rb_liwu);
        mChongWuRBtn = (RadioButton) findViewById(R.id.shop_rb_chongwu);

        mFragmentList.add(new LiWuShopFragment());
        mFragmentList.add(new ChongWuShopFragment());
        mAdapter = new MyFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), mFragmentList);
        mNoViewPager.setAdapter(mAdapter);

        // Both listeners must be attached before the first setChecked below; otherwise that first
        // check would not move the pager or colour the tabs.
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mNoViewPager.setOnPageChangeListener(mOnPageChangeListener);

        // 送宠物进来时显示宠物页，其余显示礼物页
        if ("chongwushop".equals(getIntent().getStringExtra("chongwushop"))) {
            mChongWuRBtn.setChecked(true);
        } else {
            mLiWuRBtn.setChecked(true);
        }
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

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // There are only two pages, so any other index does nothing.
            switch (i) {
                case 0:
                    mRadioGroup.check(R.id.shop_rb_liwu);
                    break;
                case 1:
                    mRadioGroup.check(R.id.shop_rb_chongwu);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int buttonId) {
            // The selected tab's text turns text_orange and the other turns color_title_center.
            // For example, checking the pet button recolours both tabs and moves the pager to page
            // 1.
            if (mLiWuRBtn.getId() == buttonId) {
                mLiWuRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mChongWuRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                mNoViewPager.setCurrentItem(0);
            } else if (mChongWuRBtn.getId() == buttonId) {
                mLiWuRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                mChongWuRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mNoViewPager.setCurrentItem(1);
            }
        }
    };
}
