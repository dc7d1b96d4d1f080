/*
 * Shows a two-tab gift screen, with received gifts on page 0 and sent gifts on page 1, inside a
 * NoViewPager. The tabs are a RadioGroup with an animated underline beneath it. Checking a radio
 * button recolors both labels, slides the underline and switches the page. Selecting a page checks
 * the matching button, so both paths end in the same check listener. The underline width and step
 * distance from initLineImage are shared state that movePositionX reads.
 */
package com.zaltenor.miaosheng.app.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.MyFragmentPagerAdapter;
import com.zaltenor.miaosheng.app.fragment.ShouLiWuFragment;
import com.zaltenor.miaosheng.app.fragment.SongLiWuFragment;
import com.zaltenor.miaosheng.app.utils.NoViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 *   礼物界面（收礼物 / 送礼物）
 */

public class LiWuActivity extends MiaoShengBaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private NoViewPager mNoViewPager;
    /**
     * List order defines the page index (0 = ShouLiWuFragment, 1 = SongLiWuFragment), and both
     * listeners below hard-code those indices.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private MyFragmentPagerAdapter<Fragment> mAdapter;
    private RadioGroup mRadioGroup;
    private RadioButton mShouRBtn, mSongRBtn;
    private ImageView mUnderLine;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liwu);

        mBack = (ImageView)findViewById(R.id.iv_back);
        mTitle = (TextView)findViewById(R.id.tv_center);
        mTitle.setText("礼物");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);

        mNoViewPager = (NoViewPager)findViewById(R.id.liwu_noviewpager);
        mRadioGroup = (RadioGroup)findViewById(R.id.liwu_rg);
        mShouRBtn = (RadioButton)findViewById(R.id.liwu_rb_shou);
        mSongRBtn = (RadioButton)findViewById(R.id.liwu_rb_song);
        mUnderLine = (ImageView)findViewById(R.id.liwu_radiobtn_xiahuaxian);

        mFragmentList.add(new ShouLiWuFragment());
        mFragmentList.add(new SongLiWuFragment());
        mAdapter = new MyFragmentPagerAdapter<Fragment>(getSupportFragmentManager(),mFragmentList);
        mNoViewPager.setAdapter(mAdapter);

        // Both listeners are attached before the initial setChecked(true), so that first check
        // already runs the full sync of colors, underline and page 0.
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mNoViewPager.setOnPageChangeListener(mOnPageChangeListener);

        // Sizes the underline before any check can animate it, so the first movePositionX call
        // sees a non-zero moveOne.
        initLineImage();
        mShouRBtn.setChecked(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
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
            // Maps only indices 0 and 1; any other page leaves the tabs alone. RadioGroup.check
            // ignores an id that is already checked, so the round trip back through the check
            // listener cannot loop.
            switch (i){
                case 0:
                    mRadioGroup.check(R.id.liwu_rb_shou);
                    break;
                case 1:
                    mRadioGroup.check(R.id.liwu_rb_song);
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
            // Matches by view id rather than position; the order is colors, underline animation,
            // then page switch, and an unknown id does nothing.
            if(mShouRBtn.getId() == buttonId){
                mShouRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mSongRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                movePositionX(0);
                mNoViewPager.setCurrentItem(0);
            }else if(mSongRBtn.getId() == buttonId){
                mShouRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                mSongRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                movePositionX(1);
                mNoViewPager.setCurrentItem(1);
            }
        }
    };

    /**
     * Pixel distance between tab positions; it stays 0 until initLineImage runs.
     */
    int moveOne = 0;
    /**
     * 初始化下划线宽度和每次移动的距离
     */
    private void initLineImage() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        //RadioGroup控件占全屏，那么图片移动屏幕宽度规定个数之一
        ViewGroup.LayoutParams lp = mUnderLine.getLayoutParams();
        // With two tabs each takes half the screen, e.g. a 1080 px wide display gives a 540 px
        // underline and moveOne = 540.
        lp.width = screenW / 2; //根据页面数目决定要除以几
        mUnderLine.setLayoutParams(lp);
        moveOne = lp.width;
    }

    /**
     * 下划线滑动
     * @param toPosition 目标页位置
     */
    private void movePositionX(int toPosition) {
        // Starting from the current translation, not the target of the previous move, lets a tap
        // during a running animation continue from where the line actually is.
        float curTranslationX = mUnderLine.getTranslationX();//上一次的位置
        // Target offset is tab index times step, e.g. tab 1 with moveOne 540 lands at 540 px and
        // tab 0 at 0.
        float toPositionX =  moveOne * toPosition;//下一次的位置
        //实现动画过渡效果用ObjectAnimator，500为设置动画执行时间，start()执行效果
        ObjectAnimator animator = ObjectAnimator.ofFloat(mUnderLine,"translationX",curTranslationX,toPositionX);
        animator.setDuration(500);
        animator.start();
    }
}
