package app.annotation;

import android.util.Log;

/**
 * The app's exception reporting: a single instance, with exceptions written to the log.
 */
public final class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public static void logException(Exception exception) {
        Log.e("Analytics", String.valueOf(exception.getMessage()), exception);
    }

    public static void sendException(Exception exception) {
        logException(exception);
    }

    /** Name of the event a menu item stands for. */
    public String getEventName(int itemId, String extra) {
        return extra == null ? "item_" + itemId : "item_" + itemId + "_" + extra;
    }
}
