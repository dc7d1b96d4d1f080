/*
 * Replacement for the gift animation library com.yan.bsrgift, which no package registry serves.
 * One flying bitmap: over its duration it moves along the Bezier curve of its position control points
 * and its scale goes through its scale controls (evenly spaced over the duration, linear between).
 */
package com.yan.bsrgift;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class BSRPathPoint {

    private Bitmap bitmap;
    private int during;
    private final List<Float> scaleControls = new ArrayList<>();
    private final List<PointF> positionControls = new ArrayList<>();

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Milliseconds */
    public void setDuring(int during) {
        this.during = during;
    }

    public void addScaleControl(float scale) {
        scaleControls.add(scale);
    }

    /** On-screen pixels */
    public void addPositionControlPoint(float x, float y) {
        positionControls.add(new PointF(x, y));
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    int getDuring() {
        return during;
    }

    /** The scale at fraction f (0..1) of the duration. */
    float scaleAt(float f) {
        int n = scaleControls.size();
        if (n == 0) {
            return 1f;
        }
        if (n == 1) {
            return scaleControls.get(0);
        }
        float segment = f * (n - 1);
        int i = Math.min((int) segment, n - 2);
        float t = segment - i;
        return scaleControls.get(i) + (scaleControls.get(i + 1) - scaleControls.get(i)) * t;
    }

    /** The point of the Bezier curve at fraction f (0..1), by repeated interpolation. */
    PointF positionAt(float f) {
        int n = positionControls.size();
        if (n == 0) {
            return new PointF();
        }
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = positionControls.get(i).x;
            ys[i] = positionControls.get(i).y;
        }
        for (int level = n - 1; level > 0; level--) {
            for (int i = 0; i < level; i++) {
                xs[i] = xs[i] + (xs[i + 1] - xs[i]) * f;
                ys[i] = ys[i] + (ys[i + 1] - ys[i]) * f;
            }
        }
        return new PointF(xs[0], ys[0]);
    }
}
