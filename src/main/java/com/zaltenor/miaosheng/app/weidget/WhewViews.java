/*
 * WhewView unchanged, with only the constructor used when inflated from XML.
 */
package com.zaltenor.miaosheng.app.weidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 房主麦位的光圈，与WhewView相同
 */
public class WhewViews extends WhewView {

    public WhewViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
