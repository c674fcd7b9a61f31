// Stand-in for the PDF engine's zoom animator (outside SDK): moves page rectangles from their start to their end over a duration.
package com.soldebex.pdf;

import android.graphics.RectF;
import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Moves each target rectangle linearly from its start rectangle by the uptime elapsed over
 * duration. Targets without a start rectangle appear at their end. Once time runs out, getState
 * reports 2 a single time and then 0.
 */
public class FlingAnimator {
    public final int duration;
    public boolean running;
    public boolean finished = true;
    private long startTime;
    private SparseArray<RectF> from;
    private SparseArray<RectF> to;
    private final SparseArray<RectF> current = new SparseArray<>();

    public FlingAnimator(int duration) {
        this.duration = duration;
    }

    public void start(RectF visibleRect, RectF canvasRect, SparseArray<RectF> fromRects, SparseArray<RectF> toRects) {
        from = fromRects;
        to = toRects;
        startTime = SystemClock.uptimeMillis();
        running = true;
        finished = false;
    }

    /** 0 idle, 1 animating, 2 just finished (reported once). */
    public int getState() {
        if (!running) {
            return 0;
        }
        if (SystemClock.uptimeMillis() - startTime < duration) {
            return 1;
        }
        running = false;
        finished = true;
        return 2;
    }

    public SparseArray<RectF> getAnimatedRects() {
        current.clear();
        if (from == null || to == null) {
            return current;
        }
        float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) Math.max(1, duration));
        for (int i = 0; i < to.size(); i++) {
            int key = to.keyAt(i);
            RectF a = from.get(key), b = to.valueAt(i);
            if (a == null) {
                current.put(key, new RectF(b));
            } else {
                current.put(key, new RectF(a.left + (b.left - a.left) * t, a.top + (b.top - a.top) * t,
                        a.right + (b.right - a.right) * t, a.bottom + (b.bottom - a.bottom) * t));
            }
        }
        return current;
    }
}
