package app.annotation;

import android.os.SystemClock;

/** Drops a click that comes within 500 ms of the one before. */
public final class ClickGuard {
    private static long lastClick;

    public static synchronized boolean isBlocked() {
        long now = SystemClock.elapsedRealtime();
        boolean blocked = now - lastClick < 500;
        lastClick = now;
        return blocked;
    }
}
