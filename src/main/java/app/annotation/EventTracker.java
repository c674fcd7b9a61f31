/*
 * Writes tracked events to the Android debug log, one line per event.
 */
package app.annotation;

import android.util.Log;

/** Counts user events; this build logs them. */
public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public static void track(int category, String name, Object params) {
        // Concatenation prints params through toString, and a null params prints as "null".
        Log.d("EventTracker", category + " " + name + " " + params);
    }
}
