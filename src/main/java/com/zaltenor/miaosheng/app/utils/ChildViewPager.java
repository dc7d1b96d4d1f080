/*
 * The same non-swipeable pager as NoViewPager under another name; it adds no behaviour of its own.
 */
package com.zaltenor.miaosheng.app.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 NoViewPager 是同一个不能滑动的 ViewPager（排行榜页的布局用这个名字）
 */
public class ChildViewPager extends NoViewPager {

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
