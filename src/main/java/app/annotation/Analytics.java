package app.annotation;

import android.util.Log;

/** Reports errors and events; this build keeps them in the log. */
public final class Analytics {
    public static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public static void logException(Exception e) {
        Log.w(TAG, e);
    }

    public static void sendException(Exception e) {
        Log.e(TAG, "exception", e);
    }

    /** Name of the event a menu item stands for. */
    public String getEventName(int itemId, String extra) {
        return extra == null ? "item_" + itemId : "item_" + itemId + "_" + extra;
    }
}
