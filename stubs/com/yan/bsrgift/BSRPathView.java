/*
 * Replacement for the gift animation library com.yan.bsrgift, which no package registry serves.
 * What BSRGiftLayout shows: a child view, kept in the layout for a duration.
 */
package com.yan.bsrgift;

import android.view.View;

public class BSRPathView {

    private View child;
    private int during;

    public void setChild(View child) {
        this.child = child;
    }

    /** Milliseconds */
    public void setDuring(int during) {
        this.during = during;
    }

    View getChild() {
        return child;
    }

    int getDuring() {
        return during;
    }
}
