/*
 * Immutable 2D vector: add and scale return new instances, and toPointF converts to Android's
 * float point type.
 */
package app.annotation;

import android.graphics.PointF;

/** A 2D vector in double precision. */
public final class Vec2 {
    public final double x;
    public final double y;

    public Vec2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static Vec2 add(Vec2 a, Vec2 b) {
        return new Vec2(a.x + b.x, a.y + b.y);
    }

    public static Vec2 scale(Vec2 v, double factor) {
        return new Vec2(v.x * factor, v.y * factor);
    }

    public PointF toPointF() {
        // Narrowing to float keeps only about seven significant digits.
        return new PointF((float) x, (float) y);
    }
}
