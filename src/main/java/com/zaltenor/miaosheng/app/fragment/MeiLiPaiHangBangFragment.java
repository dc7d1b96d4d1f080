/*
 * Shows a three-tab ranking screen: a radio-button bar with a sliding underline sits above a
 * ChildViewPager whose pages are the day, week and all-time ranking fragments. Checking a button
 * recolours the labels, slides the underline and moves the pager, and selecting a page checks the
 * matching button, so taps and swipes keep the bar and the pager in step. The underline width is
 * fixed once from the screen width, and each move shifts it by whole multiples of that width.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.MyFragmentPagerAdapter;
import com.zaltenor.miaosheng.app.utils.ChildViewPager;

import java.util.ArrayList;
import java.util.List;

public class MeiLiPaiHangBangFragment extends Fragment {
    private View mView;
    private RadioGroup mRadioGroup;
    private RadioButton mDayRBtn, mWeekRBtn, mAllRBtn;
    /**
     * Entry order fixes the page index: day is 0, week is 1 and all-time is 2, matching the ids
     * used in both listeners.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private ChildViewPager mNoViewPager;
    private MyFragmentPagerAdapter<Fragment> mAdapter;
    private ImageView mUnderLine;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_meilipaihangbang,null);
        mNoViewPager = (ChildViewPager)mView.findViewById(R.id.meilipaihangbang_noviewpager);
        mRadioGroup = (RadioGroup)mView.findViewById(R.id.meilipaihangbang_rg);
        mDayRBtn = (RadioButton) mView.findViewById(R.id.meilipaihangbang_rb_day);
        mWeekRBtn = (RadioButton) mView.findViewById(R.id.meilipaihangbang_rb_week);
        mAllRBtn = (RadioButton) mView.findViewById(R.id.meilipaihangbang_rb_all);
        mUnderLine = (ImageView)mView.findViewById(R.id.meilipaihangbang_radiobtn_xiahuaxian);//滚动的图片

        // The field outlives the view, so onCreateView can run again on the same instance;
        // clearing first keeps three pages instead of six.
        mFragmentList.clear();
        mFragmentList.add(new MeiLiDayFragment());
        mFragmentList.add(new MeiLiWeekFragment());
        mFragmentList.add(new MeiLiAllFragment());

        // The child fragment manager is used because these pages are nested inside this fragment
        // rather than owned by the activity.
        mAdapter = new MyFragmentPagerAdapter<Fragment>(getChildFragmentManager(),mFragmentList);
        mNoViewPager.setAdapter(mAdapter);

        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mNoViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // The underline must be sized first so moveOne is set. Checking the day button then fires
        // the listener registered above, which colours the labels, animates to slot 0 and selects
        // page 0.
        initLineImage();
        mDayRBtn.setChecked(true);//首次进来默认选中"日榜"
        return mView;
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Positions outside 0 to 2 match no case and leave the buttons unchanged.
            switch (position){
                case 0:
                    mRadioGroup.check(R.id.meilipaihangbang_rb_day);
                    break;
                case 1:
                    mRadioGroup.check(R.id.meilipaihangbang_rb_week);
                    break;
                case 2:
                    mRadioGroup.check(R.id.meilipaihangbang_rb_all);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each branch turns the chosen label orange and the other two to the default colour,
            // then moves the underline and the pager to the same index.
            if(mDayRBtn.getId()==checkedId){
                mDayRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mWeekRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                mAllRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                movePositionX(0);
                mNoViewPager.setCurrentItem(0);
            }else if(mWeekRBtn.getId()==checkedId){
                mDayRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                mWeekRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mAllRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                movePositionX(1);
                mNoViewPager.setCurrentItem(1);
            }else if(mAllRBtn.getId()==checkedId){
                mDayRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                mWeekRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                mAllRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                movePositionX(2);
                mNoViewPager.setCurrentItem(2);
            }
        }
    };

    /**
     * Pixel width of one tab slot. It stays 0 until initLineImage runs, and while it is 0 every
     * move targets x = 0.
     */
    int moveOne = 0;
    /**
     * 初始化滚动图片
     */
    private void initLineImage(){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        ViewGroup.LayoutParams lp = mUnderLine.getLayoutParams();
        // The screen is split into three equal slots with integer division: a 1080-pixel screen
        // gives 360, and 1081 also gives 360.
        lp.width = screenW/3; //设置宽度
        mUnderLine.setLayoutParams(lp);
        moveOne = lp.width;
    }

    /**
     * 下划线移动动画
     * @param toPosition 目标位置
     */
    private void movePositionX(int toPosition){
        // The animation starts from the current translation rather than from a slot position, so a
        // tap during a running slide continues from where the line is. For example, index 2 on a
        // 1080-pixel screen targets 720.
        float curTranslationX = mUnderLine.getTranslationX();//当前位置
        float toPositionX = moveOne*toPosition;

        ObjectAnimator animator = ObjectAnimator.ofFloat(mUnderLine, "translationX",
                curTranslationX, toPositionX);
        animator.setDuration(500);
        animator.start();
    }
}
