package app.annotation;

import android.util.Log;

/** Sends an exception with a tag; this build logs it. */
public final class ExceptionReporter {
    private static final ExceptionReporter INSTANCE = new ExceptionReporter();

    public static ExceptionReporter getInstance() {
        return INSTANCE;
    }

    public static void sendException(String tag, Exception e) {
        Log.e(tag, "exception", e);
    }
}
