package app.resources;

/**
 * Builds a text from two parts and the number between them.
 */
public final class StringResolver {
    private static final StringResolver INSTANCE = new StringResolver();

    public static StringResolver getInstance() {
        return INSTANCE;
    }

    public static String resolve(int id, String first, String second) {
        return first + id + second;
    }
}
