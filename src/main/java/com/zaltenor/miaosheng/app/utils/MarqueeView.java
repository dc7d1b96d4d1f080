/*
 * A TextView kept on one marquee line that scrolls without end. startWithText adds a notice only
 * if it is not already there, then shows all notices joined by runs of spaces.
 */
package com.zaltenor.miaosheng.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单行滚动的公告：每次 startWithText 加一条公告（已有的不重复加），所有公告连成一行滚动显示
 */
public class MarqueeView extends TextView {

    private final List<String> mNotices = new ArrayList<String>();

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    public void startWithText(String notice) {
        if (!mNotices.contains(notice)) {
            mNotices.add(notice);
        }
        setText(TextUtils.join("        ", mNotices));
        // A marquee only runs while its view is selected, so this starts the scrolling.
        setSelected(true);
    }
}
