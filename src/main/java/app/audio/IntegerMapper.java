package app.audio;

/**
 * Static helpers that map small 1-based int codes to ids.
 */
public final class IntegerMapper {

    /**
     * Maps the 1-based number of a viewer tool to its 0-based id in the viewer's hiddenTools list,
     * so 4 gives 3. Values below 1 throw.
     */
    public static int map(int value) {
        if (value < 1)
            throw null;
        return value - 1;
    }
}
