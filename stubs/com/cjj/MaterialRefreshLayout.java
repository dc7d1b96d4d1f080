/*
 * Replacement for the pull-to-refresh library com.cjj MaterialRefreshLayout, which no package registry
 * serves. A small working view: a FrameLayout around its list. Pulling down while the list is at its
 * top calls onRefresh, pulling up while it is at its bottom calls onRefreshLoadMore (when load more is
 * on); a spinner shows at the top or bottom until finishRefresh / finishRefreshLoadMore.
 */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {

    /** How far (dp) the finger must pull for a refresh or load more. */
    private static final int TRIGGER_DP = 64;

    private final int mTouchSlop;
    private final int mTrigger;
    private ProgressBar mHeader;
    private ProgressBar mFooter;
    private MaterialRefreshListener mListener;
    private boolean mLoadMore;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;
    private boolean mDragging;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to FrameLayout. The library reads its own XML attributes, such as overlay
     * and wave and progress colours, to style its header, and none of them take effect here.
     */
    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (TRIGGER_DP * getResources().getDisplayMetrics().density);
        mHeader = newSpinner(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mFooter = newSpinner(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * A plain indeterminate ProgressBar stands where the library draws its material wave and
     * circle progress header and footer.
     */
    private ProgressBar newSpinner(int gravity) {
        ProgressBar spinner = new ProgressBar(getContext());
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(spinner, new LayoutParams(size, size, gravity));
        return spinner;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the list came after the spinners: keep the spinners drawn above it
        bringChildToFront(mHeader);
        bringChildToFront(mFooter);
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    public void finishRefresh() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    public void finishRefreshLoadMore() {
        mLoadingMore = false;
        mFooter.setVisibility(GONE);
    }

    /** The list this layout wraps: its first child that is not a spinner. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View content = getContent();
        return content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = getContent();
        return mLoadMore && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mLoadingMore) {
            return false;
        }
        View content = getContent();
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // nothing below took the touch (an empty list): follow it from here
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp()))) {
                    mDragging = true;
                }
                if (mDragging && content != null) {
                    // the list follows the finger at half its pace, up to the trigger distance
                    content.setTranslationY(Math.max(-mTrigger, Math.min(mTrigger, dy / 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0);
                }
                if (mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dy / 2 >= mTrigger && canPullDown()) {
                        mRefreshing = true;
                        mHeader.setVisibility(VISIBLE);
                        if (mListener != null) {
                            mListener.onRefresh(this);
                        }
                    } else if (-dy / 2 >= mTrigger && canPullUp()) {
                        mLoadingMore = true;
                        mFooter.setVisibility(VISIBLE);
                        if (mListener != null) {
                            mListener.onRefreshLoadMore(this);
                        }
                    }
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }
}
