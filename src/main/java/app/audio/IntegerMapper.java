package app.audio;

/**
 * Maps the small int codes the app stores to their names.
 */
public final class IntegerMapper {
    private static final String[] SORT_KEYS = {"BY_NAME", "BY_LAST_MODIFIED", "BY_LAST_DOWNLOADED", "BY_LAST_OPENED", "BY_SIZE", "BY_TYPE"};

    /**
     * Sort codes 1 to 6 name the order the list uses; any other code throws.
     */
    public static String sortKey(int code) {
        return SORT_KEYS[code - 1];
    }

    /**
     * The same names for logging; an unknown code gives "null" instead of throwing.
     */
    public static String sortLabel(int code) {
        return code >= 1 && code <= SORT_KEYS.length ? SORT_KEYS[code - 1] : "null";
    }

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
