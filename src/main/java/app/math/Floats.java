package app.math;

public final class Floats {
    /**
     * True when the two values differ by less than a thousandth.
     */
    public static boolean nearlyEqual(float a, float b) {
        return Math.abs(a - b) < 1e-3f;
    }
}
