/*
 * Replacement for the gift animation library com.yan.bsrgift, which no package registry serves.
 * A view that flies path points' bitmaps: each point runs a ValueAnimator over its duration and is
 * drawn centred on its curve at its scale.
 */
package com.yan.bsrgift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BSRGiftView extends View {

    private final Map<BSRPathPoint, Float> mFlying = new LinkedHashMap<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final int[] mLocation = new int[2];
    private float mAlphaTrigger = -1;

    public BSRGiftView(Context context) {
        super(context);
    }

    /**
     * The fraction (0..1) of a point's duration after which it fades out to nothing at its end;
     * below 0 it stays opaque.
     */
    public void setAlphaTrigger(float alphaTrigger) {
        mAlphaTrigger = alphaTrigger;
    }

    public void addBSRPathPoints(List<BSRPathPoint> points) {
        for (final BSRPathPoint point : points) {
            mFlying.put(point, 0f);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(point.getDuring());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFlying.put(point, (Float) animation.getAnimatedValue());
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mFlying.remove(point);
                    invalidate();
                }
            });
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // the points are on-screen pixels
        getLocationOnScreen(mLocation);
        for (Map.Entry<BSRPathPoint, Float> entry : mFlying.entrySet()) {
            BSRPathPoint point = entry.getKey();
            Bitmap bitmap = point.getBitmap();
            if (bitmap == null) {
                continue;
            }
            float f = entry.getValue();
            PointF position = point.positionAt(f);
            float scale = point.scaleAt(f);
            int alpha = 255;
            if (mAlphaTrigger >= 0 && mAlphaTrigger < 1 && f > mAlphaTrigger) {
                alpha = (int) (255 * (1 - (f - mAlphaTrigger) / (1 - mAlphaTrigger)));
            }
            mPaint.setAlpha(alpha);
            mMatrix.reset();
            mMatrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(position.x - mLocation[0], position.y - mLocation[1]);
            canvas.drawBitmap(bitmap, mMatrix, mPaint);
        }
    }
}
