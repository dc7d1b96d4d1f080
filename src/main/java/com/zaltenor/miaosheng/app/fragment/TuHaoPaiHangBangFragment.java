/*
 * Hosts three ranking pages (TuHaoDayFragment, TuHaoWeekFragment and TuHaoAllFragment) in a
 * ChildViewPager under a row of three radio buttons with a sliding underline. The radio group and
 * the pager drive each other: checking a button recolors the buttons, animates the underline and
 * sets the pager's page, and swiping to a page checks the matching button. onCreateView wires both
 * listeners and sizes the underline before checking the day button, which triggers the first
 * selection.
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

/**
 * 功能描述：土豪排行榜
 */

public class TuHaoPaiHangBangFragment extends Fragment {

    private View mView;
    private ChildViewPager mNoViewPager;
    private RadioGroup mRadioGroup;
    private RadioButton mDayRBtn,mWeekRBtn,mAllRBtn;
    private MyFragmentPagerAdapter<Fragment> mAdapter;
    /**
     * Created once per fragment instance, so it outlives view recreation and is cleared before
     * being refilled.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private ImageView mUnderLine;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_meilipaihangbang,null);


        mNoViewPager = (ChildViewPager) mView.findViewById(R.id.meilipaihangbang_noviewpager);
        mRadioGroup = (RadioGroup) mView.findViewById(R.id.meilipaihangbang_rg);
        mDayRBtn = (RadioButton) mView.findViewById(R.id.meilipaihangbang_rb_day);
        mWeekRBtn = (RadioButton) mView.findViewById(R.id.meilipaihangbang_rb_week);
        mAllRBtn = (RadioButton) mView.findViewById(R.id.meilipaihangbang_rb_all);
        mUnderLine = (ImageView) mView.findViewById(R.id.meilipaihangbang_radiobtn_xiahuaxian);

        // Without this clear, a second onCreateView on the same instance would leave six fragments
        // in the list.
        mFragmentList.clear();
        mFragmentList.add(new TuHaoDayFragment());
        mFragmentList.add(new TuHaoWeekFragment());
        mFragmentList.add(new TuHaoAllFragment());

        // The child fragment manager makes the page fragments owned by this fragment rather than
        // by the activity.
        mAdapter = new MyFragmentPagerAdapter<Fragment>(getChildFragmentManager(),mFragmentList);
        mNoViewPager.setAdapter(mAdapter);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mNoViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // Must run before setChecked below, because moveOne stays 0 until the underline has been
        // sized.
        initLineImage();
        // Checking the day button fires mOnCheckedChangeListener, which colors the buttons, moves
        // the underline to offset 0 and shows page 0.
        mDayRBtn.setChecked(true);

        return mView;
    }

    //页面切换时选中对应的按钮
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page indices follow the order of mFragmentList: 0 is day, 1 is week and 2 is all;
            // any other index leaves the buttons unchanged.
            switch(position){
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
        public void onPageScrollStateChanged(int state) {

        }
    };


    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each branch highlights the checked button in orange, resets the other two, and moves
            // the underline and pager to the same index, so button, underline and page stay in
            // step.
            if(mDayRBtn.getId() == checkedId){
                mDayRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mWeekRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                mAllRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                movePositionX(0);
                mNoViewPager.setCurrentItem(0);

            }else if(mWeekRBtn.getId() == checkedId){
                mDayRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                mWeekRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mAllRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                movePositionX(1);
                mNoViewPager.setCurrentItem(1);

            }else if(mAllRBtn.getId() == checkedId){
                mDayRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                mWeekRBtn.setTextColor(getResources().getColor(R.color.color_title_center));
                mAllRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                movePositionX(2);
                mNoViewPager.setCurrentItem(2);
            }
        }
    };


    /**
     * Width of one tab in pixels, set by initLineImage; the underline's offset for tab n is n
     * times this value.
     */
    int moveOne = 0;//变量记录 每次需要移动的距离
    private void initLineImage() {//初始化下划线

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenW = dm.widthPixels;
        ViewGroup.LayoutParams lp = mUnderLine.getLayoutParams();
        // Example: on a 1080-pixel-wide screen the underline becomes 360 pixels wide, so each tab
        // spans a third of the screen.
        lp.width = screenW/3;
        mUnderLine.setLayoutParams(lp);

        moveOne = lp.width;


    }

    /**
     * 移动下划线的效果 关键的方法
     * @param toPosition
     */
    private void movePositionX(int toPosition){

        // Animating from the current translationX rather than from 0 lets the underline slide from
        // wherever it is, even partway through an earlier animation.
        float curTranslationX = mUnderLine.getTranslationX();
        // Example: with moveOne at 360, moving to tab 2 targets 720 pixels, reached over 500 ms.
        float toPositionX = moveOne * toPosition;//平移到指定位置的坐标
        ObjectAnimator animator = ObjectAnimator.ofFloat(mUnderLine,"translationX",curTranslationX,toPositionX);
        animator.setDuration(500);
        animator.start();
    }
}
