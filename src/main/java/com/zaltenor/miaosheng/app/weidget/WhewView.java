/*
 * Draws three rings that grow from half to the full radius of the smaller half-side while fading
 * out. Each ring is offset by a third of a 1.5-second period. Every onDraw requests the next frame
 * itself and computes phase from the start time; before start() nothing is drawn.
 */
package com.zaltenor.miaosheng.app.weidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 麦位说话时头像外的水波纹光圈：start()后几圈圆环由内向外扩散并渐隐，隐藏(GONE)时停止绘制
 */
public class WhewView extends View {

    private static final long PERIOD = 1500; // 一圈从内到外的时长(ms)
    private static final int RINGS = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means not started; start() sets it only once, so repeated calls keep the current phase.
     */
    private long mStartTime = -1;

    public WhewView(Context context) {
        super(context);
    }

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始扩散；正在扩散时再调用不会重新开始
     */
    public void start() {
        if (mStartTime < 0) {
            mStartTime = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStartTime < 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        float minRadius = maxRadius / 2f;
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        for (int i = 0; i < RINGS; i++) {
            // At 500 ms elapsed, ring 1 gives (500 + 500) % 1500 / 1500 ≈ 0.67, so alpha is
            // (int)(160 × 0.33) = 53 and the radius is two thirds of the way out.
            float progress = ((elapsed + i * PERIOD / RINGS) % PERIOD) / (float) PERIOD;
            mPaint.setColor(Color.argb((int) (160 * (1 - progress)), 255, 255, 255));
            canvas.drawCircle(cx, cy, minRadius + (maxRadius - minRadius) * progress, mPaint);
        }
        postInvalidateOnAnimation();
    }
}
