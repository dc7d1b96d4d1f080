/*
 * Replacement for the gift animation library com.yan.bsrgift, which no package registry serves.
 * The layer the gifts fly in: addChild shows a path view's child over the whole layout and takes it
 * away again when the path view's duration is over.
 */
package com.yan.bsrgift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BSRGiftLayout extends FrameLayout {

    public BSRGiftLayout(Context context) {
        super(context);
    }

    public BSRGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChild(BSRPathView pathView) {
        final View child = pathView.getChild();
        addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(child);
            }
        }, pathView.getDuring());
    }
}
