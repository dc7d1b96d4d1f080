/*
 * Shows two fragment pages in a pager under a two-button radio group, and keeps four things in
 * step: the checked button, the button text colours, the pager page and a sliding underline.
 * Checking a button recolours both labels, animates the underline and switches the page. Selecting
 * a page in the pager checks the matching button, which leads back into the same checked-change
 * path. The underline's width, taken from the screen width, is also the distance it slides, so it
 * must be measured before the first button is checked.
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
import com.zaltenor.miaosheng.app.fragment.ChongWuChongWuFragment;
import com.zaltenor.miaosheng.app.fragment.MyChongWuFragment;
import com.zaltenor.miaosheng.app.utils.NoViewPager;

import java.util.ArrayList;
import java.util.List;

public class ChongWuActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;

    //内容主体
    private NoViewPager mNoViewPager;
    private RadioGroup mRadioGroup;
    private RadioButton mChongWuRBtn;
    private RadioButton mMyRBtn;
    private ImageView mUnderLine;

    /**
     * The order of this list fixes the indices both listeners use: index 0 is the
     * ChongWuChongWuFragment page and index 1 is the MyChongWuFragment page.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private MyFragmentPagerAdapter<Fragment> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongwu);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);

        mTitle.setText("宠物");

        mBack.setVisibility(View.VISIBLE);

        mBack.setOnClickListener(this);

        mNoViewPager = (NoViewPager) findViewById(R.id.chongwu_noviewpager);
        mRadioGroup = (RadioGroup) findViewById(R.id.chongwu_rg);
        mChongWuRBtn = (RadioButton) findViewById(R.id.chongwu_rb_chongwu);
        mMyRBtn = (RadioButton) findViewById(R.id.chongwu_rb_my);
        mUnderLine = (ImageView) findViewById(R.id.chongwu_radiobtn_xiahuaxian);

        mFragmentList.add(new ChongWuChongWuFragment());
        mFragmentList.add(new MyChongWuFragment());
        mAdapter = new MyFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), mFragmentList);
        mNoViewPager.setAdapter(mAdapter);

        // Both listeners are attached before the initial check below, so that check already runs
        // the colour, underline and page logic.
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mNoViewPager.setOnPageChangeListener(mOnPageChangeListener);

        //设置下划线的长度
        initLineImage();

        // This runs last because it needs moveOne from initLineImage and the listener attached
        // above; it gives the first button its orange label and puts the underline at translation
        // 0.
        mChongWuRBtn.setChecked(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //下划线宽度设为屏幕宽度的一半
    private void initLineImage(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        ViewGroup.LayoutParams lp = mUnderLine.getLayoutParams();
        // Integer division: on a screen 1080 pixels wide the underline becomes 540 pixels wide.
        lp.width = screenW/2;
        mUnderLine.setLayoutParams(lp);

        // The slide distance equals the width, so in the example above, selecting index 1 moves
        // the underline to a translation of 540 pixels.
        moveOne = lp.width;
    }


    /**
     * 顶部radiogroup的select监听
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The check compares against the buttons' own IDs, so an ID that matches neither
            // button changes nothing.
            if (mChongWuRBtn.getId() == checkedId) {
                mChongWuRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mMyRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                movePositionX(0);
                mNoViewPager.setCurrentItem(0);
            } else if (mMyRBtn.getId() == checkedId) {
                mChongWuRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                mMyRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                movePositionX(1);
                mNoViewPager.setCurrentItem(1);
            }
        }
    };

    /**ViewPager翻页的监听，同步选中RadioGroup*/
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        /**
         * This method will be invoked when a new page becomes selected.
         *
         * @param position Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int position) {
            // Only positions 0 and 1 are handled, which matches the two-page list.
            switch (position) {
                case 0:
                    mRadioGroup.check(R.id.chongwu_rb_chongwu);
                    break;
                case 1:
                    mRadioGroup.check(R.id.chongwu_rb_my);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Holds 0 until initLineImage stores the underline width; movePositionX multiplies it by the
     * target index.
     */
    int moveOne = 0;  //下划线需要移动的距离

    /**
     * viewpager切换界面或者radiogroup切换界面，调用本方法，移动下划线
     *
     * @param toPosition
     */
    private void movePositionX(int toPosition) {
        // Starting from the current translation lets a switch made mid-animation continue from
        // where the line is, instead of jumping.
        float curTranslationX = mUnderLine.getTranslationX();
        // The target is one slide distance per index: 0 for the first button and moveOne for the
        // second.
        float toPositionX = moveOne * toPosition;//移动的坐标
        ObjectAnimator animator = ObjectAnimator.ofFloat(mUnderLine, "translationX", curTranslationX, toPositionX);
        animator.setDuration(500);
        animator.start();
    }

}
