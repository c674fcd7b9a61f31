package app.support;

/**
 * States are stored as 1-based numbers; the switches use the 0-based position.
 */
public final class Ordinals {
    public static int ordinal(int state) {
        return state - 1;
    }
}
