/*
 * Looks up pan/zoom state names by their 1-based number from a fixed table.
 */
package app.text;

public final class TextHelpers {
    public static final String[] STATE_NAMES = {"NOTHING", "FLING", "TOUCHING", "PANNING_LOCKED", "PANNING",
            "PANNING_HOLD", "PANNING_HOLD_LOCKED", "PINCHING", "ANIMATED_ZOOM", "BOUNCE", "WAITING_LISTENERS"};

    /**
     * The name of a 1-based pan/zoom state.
     */
    public static String stateName(int state) {
        // Outside 1..11, for example 0 or 12, the text "null" is returned; state 3 gives TOUCHING.
        return state >= 1 && state <= STATE_NAMES.length ? STATE_NAMES[state - 1] : "null";
    }
}
