/*
 * Lets a row slide left by the width of its tvDelete child, tracking the touched row and at most
 * one open row. A down event picks the row and closes any other open row. A mostly horizontal move
 * past the touch slop takes over the gesture, cancels the list's own press handling and scrolls
 * the row with the finger. On release the row snaps fully open if more than half the button shows,
 * otherwise it snaps shut; recycled rows are scrolled back to zero.
 */
package com.zaltenor.miaosheng.app.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltenor.miaosheng.R;

/**
 * 条目可左滑露出删除按钮的ListView。
 * 条目布局：横向LinearLayout，先放宽度match_parent的内容，后放固定宽度的删除按钮(id tvDelete)，
 * 删除按钮排在屏幕右侧外，左滑时整行向左滚动露出它；点击删除由adapter处理。
 */
public class ListSlideView extends ListView {

    private final int mTouchSlop;
    private float mDownX, mDownY;
    private View mTouchRow;     // 按下的条目
    private View mOpenRow;      // 已露出删除按钮的条目
    /**
     * The row's scroll at the down event, so dragging an already open row continues from its open
     * offset.
     */
    private int mStartScrollX;
    private int mDeleteWidth;
    private boolean mSliding;

    public ListSlideView(Context context) {
        this(context, null);
    }

    public ListSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 条目被回收复用时恢复原位
        setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Without this, a reused view would show up slid open at another position.
                view.scrollTo(0, 0);
                if (view == mOpenRow) {
                    mOpenRow = null;
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSlide(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mSliding || startSlide(ev)) {
                    // Clamped to 0..mDeleteWidth: from 0 with a 150 px button, a finger 60 px left
                    // gives 60, and 200 px left gives 150.
                    int x = (int) Math.max(0, Math.min(mDeleteWidth, mStartScrollX + mDownX - ev.getX()));
                    mTouchRow.scrollTo(x, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    // With a 150 px button, a release at 80 opens to 150 and a release at 75
                    // closes to 0.
                    boolean open = mTouchRow.getScrollX() > mDeleteWidth / 2;
                    mTouchRow.scrollTo(open ? mDeleteWidth : 0, 0);
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSliding = false;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index.
        mTouchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        // 按到别的条目时收起已打开的条目
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
        View delete = mTouchRow == null ? null : mTouchRow.findViewById(R.id.tvDelete);
        // A row without tvDelete gets width 0, which startSlide treats as not slidable.
        mDeleteWidth = delete == null ? 0 : delete.getWidth();
        mStartScrollX = mTouchRow == null ? 0 : mTouchRow.getScrollX();
    }

    // 横向移动超过阈值且比纵向大时开始滑动条目
    private boolean startSlide(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mSliding || mTouchRow == null || mDeleteWidth == 0
                || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return mSliding;
        }
        mSliding = true;
        // 取消ListView自己对这次按下的处理（按压态、长按、点击）
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }
}
