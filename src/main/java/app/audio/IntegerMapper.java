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

    /**
     * Name of a 1-based document sort code: 1 name, 2 last modified, 3 last downloaded, 4 last
     * opened, 5 size, 6 type. Other values throw.
     */
    public static String sortKey(int value) {
        if (value == 1)
            return "BY_NAME";
        if (value == 2)
            return "BY_LAST_MODIFIED";
        if (value == 3)
            return "BY_LAST_DOWNLOADED";
        if (value == 4)
            return "BY_LAST_OPENED";
        if (value == 5)
            return "BY_SIZE";
        if (value == 6)
            return "BY_TYPE";
        throw null;
    }

    public static String sortLabel(int value) {
        return sortKey(value);
    }
}
