package app.resources;

import android.content.res.Resources;

/**
 * Resolves a framework string resource, formatted with the two given parts as its arguments.
 */
public final class StringResolver {
    private static final StringResolver INSTANCE = new StringResolver();

    public static StringResolver getInstance() {
        return INSTANCE;
    }

    public static String resolve(int id, String first, String second) {
        return Resources.getSystem().getString(id, first, second);
    }
}
